/*
 * Drives CommonWebActivity under Robolectric by opening a page through UrlRouter, taking the
 * activity's BoWebView, and then acting as the web content. It does this by calling the shadow's
 * chrome and web clients, or a registered JavaScript interface, directly. The tests check the
 * title and bridge injection after load, the back key routed to a page callback, the shop sign-in
 * for a logged-in user and for a guest, and a market link that nothing opens.
 * JsBridge.mBJsCallback is static and YouzanSDK keeps its login, so both are cleared after each
 * test; otherwise one test's back handler or token would carry into the next.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.user.login.LoginActivity;
import com.obretro.server.Request;
import com.obretro.server.StandInServer;
import com.obretro.ui.widget.BoWebView;
import com.obretro.ui.widget.web.JsBridge;
import com.obretro.utility.UrlRouter;
import com.youzan.sdk.YouzanSDK;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    private static final String PAGE = "http://help.app.example/badge.html";
    /**
     * Each test instance takes the server from StartSupport; the sign-in tests read the requests
     * it received to see whether the shop login was asked for.
     */
    private final StandInServer server = StartSupport.server();
    /**
     * Set by open(); every test except the market-link one calls open first.
     */
    private CommonWebActivity page;
    private BoWebView web;

    @After
    public void forgetThePagesHandlers() {
        JsBridge.mBJsCallback = null;
        YouzanSDK.userLogout(null);
    }

    @Test
    public void aLinkOpensInThePageWithItsBridge() {
        open();
        // The router sent the http link to this activity, which loads it unchanged.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // Robolectric runs no page scripts, so the title and the page-finished event are delivered
        // by hand through the clients the activity installed.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Badges");
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals("Badges", ((TextView) page.findViewById(R.id.mBoboHairWebTitle)).getText().toString());
        // On page finish the activity injects the bridge script by loading a javascript: URL,
        // which becomes the last URL loaded in place of the page.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("BoJsBridge={__callback:function(id,args)"));
        // After the finish event the refresh control is expected to carry a TRUE tag.
        assertEquals(Boolean.TRUE, page.findViewById(R.id.mBoboHairWebRef).getTag());
    }

    @Test
    public void thePagesBackHandlerHearsTheBackKeyElseTheScreenCloses() throws Exception {
        open();
        // the page's call through the injected bridge reaches the chrome client as a prompt
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object noop = Proxy.newProxyInstance(receiver.getClassLoader(), new Class[]{receiver}, (p, m, a) -> null);
        // The message is the JSON the injected bridge sends: method, argument types and args,
        // where the type function marks cb0 as a callback id; true means the chrome client
        // consumed the prompt.
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, PAGE,
                "{\"method\":\"setBackCallback\",\"types\":[\"function\"],\"args\":[\"cb0\"]}", "",
                (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(noop)));
        // With a back callback set, back calls it with argument 1 through the bridge instead of
        // closing the screen.
        page.onBackPressed();
        assertEquals("javascript:BoJsBridge.__callback('cb0',[1]);", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        // Clearing the static callback leaves the page with no back handler, so the next back
        // press finishes the activity.
        JsBridge.mBJsCallback = null;
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aShopPageSignsInTheLoggedInUser() throws Exception {
        // logIn returns the user record; its id is what the shop login request must carry.
        String uid = StartSupport.logIn(server, "Lin").get("id").getAsString();
        open();
        askForSignIn();
        // The shop login answer arrives asynchronously, so the token is polled for.
        StartSupport.waitFor(() -> YouzanSDK.token() != null);
        assertNotNull(YouzanSDK.token());
        List<Request> asked = server.received("/api/config/youzanLogin");
        // Only the latest request is checked, since the server's log is not assumed to be empty.
        assertEquals(uid, asked.get(asked.size() - 1).user().get("id").getAsString());
    }

    @Test
    public void aShopPageSendsAGuestToLogIn() throws Exception {
        // Counted first so the final check is relative: a guest must add no shop login request.
        int asked = server.received("/api/config/youzanLogin").size();
        open();
        askForSignIn();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(BoWebView.REQUEST_LOGIN, login.requestCode);
        assertEquals(asked, server.received("/api/config/youzanLogin").size());
    }

    @Test
    public void aLinkThatNoInstalledAppOpensIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, the shadow application refuses intents that no registered
        // activity resolves, so a refused start records nothing.
        shadowOf(app).checkActivities(true);
        UrlRouter.open(app, "market://details?id=com.obretro");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void open() {
        Application app = RuntimeEnvironment.getApplication();
        // The router starts the activity on the application. The intent is taken from the shadow
        // and the queue is cleared, so later checks on the application see nothing left over.
        UrlRouter.open(app, PAGE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        // setup runs create, start, resume and visible, so the web view and its clients exist when
        // this returns.
        page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        web = page.findViewById(R.id.mBoboHairWebView);
    }

    private void askForSignIn() throws Exception {
        // The activity registers an object under YouzanAuth for page scripts to call. Its class
        // need not be public, so auth is made accessible before being invoked with true.
        Object auth = shadowOf(web).getJavascriptInterface("YouzanAuth");
        Method method = auth.getClass().getMethod("auth", boolean.class);
        method.setAccessible(true);
        method.invoke(auth, true);
        // The sign-in posts its work to the main looper, which Robolectric's paused looper runs
        // only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
