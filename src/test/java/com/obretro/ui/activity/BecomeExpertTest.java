/*
 * Drives the whole expert sign-up flow with Robolectric against the StandInServer, using real
 * activities and reading results from activity shadows and the server store. Each step's screen is
 * built from the intent the previous screen started. Child screens (topic, introduction, image
 * picker) are never returned to for real; their result code and intent are handed back to the
 * person screen with receiveResult. Asynchronous work is awaited by polling with until on shared
 * preferences or on the server store. The started helper consumes the started-activity queue,
 * dropping every intent before the one it is looking for, so the order of its calls matters.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.ExpertTestHelper;
import com.obretro.R;
import com.obretro.Service.PopupAdService;
import com.obretro.StartSupport;
import com.obretro.core.api.DataManager;
import com.obretro.core.data.ApplyExpertInfo;
import com.obretro.server.StandInServer;
import com.obretro.ui.widget.FlowLayout;
import com.obretro.utility.PrefsUtil;

import me.nereo.multi_image_selector.bean.SelectResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Becoming an expert: the protocol, the personal form, the logo, topic and introduction, the audit. */
@RunWith(RobolectricTestRunner.class)
public class BecomeExpertTest {

    /**
     * A long Chinese text used both as the topic content and as the self-introduction.
     */
    private static final String LONG = "从业十年，做过连锁店的技术总监，带过三十多个学徒。擅长短发修剪和脸型分析，"
            + "常年给店里做技术培训，也在行业杂志写过剪发的专栏。希望把这些年踩过的坑讲给刚入行的同行，"
            + "帮大家少走弯路，更快做出让客人满意的发型。";

    private final StandInServer server = AccountTestHelper.server();

    /**
     * The logged-in account as the server returned it; its "id" is the key used to find the
     * submitted application in the "experts" table.
     */
    private JsonObject user;

    /**
     * Runs before every test, so each test starts logged in as 陈明 with
     * ExpertTestHelper.keepCommonData applied to the server.
     */
    @Before
    public void setUp() {
        user = StartSupport.logIn(server, "陈明");
        ExpertTestHelper.keepCommonData(server);
    }

    @Test
    public void theProtocolMustBeTicked() {
        // Without ticking the protocol box, the sign-up button must show the read-protocol message
        // and start nothing.
        SignUpExpertActivity activity = Robolectric.buildActivity(SignUpExpertActivity.class).setup().get();
        activity.findViewById(R.id.mSignUpBtn).performClick();
        assertTrue(shown(activity.getString(R.string.join_read_protocol)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((CheckBox) activity.findViewById(R.id.mSignUpRead)).setChecked(true);
        // Once the box is ticked, the same click starts the personal info screen.
        activity.findViewById(R.id.mSignUpBtn).performClick();
        assertEquals(BecomeExpertInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The personal form filled and handed on to the next step. */
    private Intent fillInfo() {
        // Fills name, cell, salon and job but picks no working years, so the first Next click is
        // refused.
        BecomeExpertInfoActivity info = Robolectric.buildActivity(BecomeExpertInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.mBecomeInfoName)).setText("陈明");
        ((EditText) info.findViewById(R.id.mBecomeInfoCell)).setText("13800000000");
        ((EditText) info.findViewById(R.id.mBecomeInfoSalonName)).setText("一剪沙龙");
        ((EditText) info.findViewById(R.id.mBecomeInfoSalonJob)).setText("店长");
        // This first click only shows the working-years message; no activity is started yet.
        info.findViewById(R.id.mBecomeInfoNext).performClick();
        // the working years are not picked yet
        assertTrue(shown(info.getString(R.string.become_expert_info_work_year)));
        ((FlowLayout) info.findViewById(R.id.mBecomeInfoWorksTime)).getChildAt(1).performClick();
        // With the second working-years chip picked, Next starts the person screen for a result,
        // and that intent is returned so the caller can build the next screen from it.
        info.findViewById(R.id.mBecomeInfoNext).performClick();
        ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(BecomeExpertPersonActivity.class.getName(), next.intent.getComponent().getClassName());
        return next.intent;
    }

    @Test
    public void anApplicationIsSubmittedAndSentToAudit() throws Exception {
        // the user's info as the start keeps it, and the join state that Main's PopupAdService keeps
        DataManager.getInstance(RuntimeEnvironment.getApplication()).loadUser(r -> { });
        // Polls until loadUser has written the current user info to preferences; the later screens
        // read it from there.
        until(() -> !"".equals(PrefsUtil.get(RuntimeEnvironment.getApplication(), "CurrentUserInfo", "")));
        // Main must run first so that PopupAdService stores the join state before the form is
        // filled.
        startMain();
        Intent personIntent = fillInfo();
        // The info screen passes its partly filled application as the "current_apply_info" extra.
        ApplyExpertInfo draft = (ApplyExpertInfo) personIntent.getSerializableExtra("current_apply_info");
        // The second chip picked in fillInfo gives the label 3到5年; the server later stores this
        // same choice as workingyears "2".
        assertEquals("3到5年", draft.getWorkingyears());
        // The person screen is built from the intent the info screen started, so it receives the
        // draft and shows the name.
        BecomeExpertPersonActivity person = Robolectric.buildActivity(BecomeExpertPersonActivity.class, personIntent).setup().get();
        assertEquals("陈明", ((TextView) person.findViewById(R.id.mBecomePersonName)).getText().toString());

        // the logo picked and uploaded
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        // Writes a real 200x250 PNG into the cache directory so the upload has an actual file to
        // send.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reports external storage as mounted before the logo click, which then starts the image
        // picker for a result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        person.findViewById(R.id.mBecomePersonLogo).performClick();
        Intent picker = shadowOf(person).getNextStartedActivityForResult().intent;
        // Answers the picker as if an image were chosen, giving the same file path for all three
        // SelectResult fields.
        shadowOf(person).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_result",
                new SelectResult(picture.getPath(), picture.getPath(), picture.getPath())));
        // The upload is done once the cached application in preferences holds a server path
        // starting with "upload/".
        until(() -> String.valueOf(PrefsUtil.get(person, "current_apply_expert_cache", "")).contains("upload/"));

        // the topic
        person.findViewById(R.id.mBecomePersonThemeLayout).performClick();
        // The topic screen is built from the intent the person screen started, so its result can
        // later be matched to that request.
        Intent topicIntent = shadowOf(person).getNextStartedActivityForResult().intent;
        BecomeExpertTopicActivity topic = Robolectric.buildActivity(BecomeExpertTopicActivity.class, topicIntent).setup().get();
        ((EditText) topic.findViewById(R.id.mExpertTopicTitleCon)).setText("怎样剪好男士短发");
        ((EditText) topic.findViewById(R.id.mExpertTopicContent)).setText(LONG);
        ((FlowLayout) topic.findViewById(R.id.mExpertTopicDurFlw)).getChildAt(0).performClick();
        // Saving sets the topic screen's result; it is read from the shadow and passed back by
        // hand.
        topic.findViewById(R.id.mExpertTopicSave).performClick();
        // Returns the topic result to the person screen, which then shows the topic title.
        shadowOf(person).receiveResult(topicIntent, shadowOf(topic).getResultCode(), shadowOf(topic).getResultIntent());
        assertEquals("怎样剪好男士短发", ((TextView) person.findViewById(R.id.mBecomePersonTopicTitle)).getText().toString());

        // the introduction
        person.findViewById(R.id.mBecomePersonMyThemeLayout).performClick();
        // The introduction step follows the same pattern as the topic: build from the started
        // intent, save, and hand the result back.
        Intent aboutIntent = shadowOf(person).getNextStartedActivityForResult().intent;
        BecomeExpertIntroduceActivity about = Robolectric.buildActivity(BecomeExpertIntroduceActivity.class, aboutIntent).setup().get();
        ((EditText) about.findViewById(R.id.mIntroSelfContent)).setText(LONG);
        about.findViewById(R.id.mIntroSelfSave).performClick();
        shadowOf(person).receiveResult(aboutIntent, shadowOf(about).getResultCode(), shadowOf(about).getResultIntent());

        // Next submits the application; the server stores it in "experts", keyed by uid.
        person.findViewById(R.id.mBecomePersonNext).performClick();
        String uid = user.get("id").getAsString();
        // Polls until the application row appears, because the submission is asynchronous.
        until(() -> server.store().find("experts", "uid", uid) != null);
        JsonObject application = server.store().find("experts", "uid", uid);
        assertEquals("陈明", application.get("name").getAsString());
        assertEquals("怎样剪好男士短发", application.get("topictitle").getAsString());
        // Choosing the first duration chip on the topic screen is stored as topictime 1小时.
        assertEquals("1小时", application.get("topictime").getAsString());
        assertEquals("2", application.get("workingyears").getAsString());
        // The logo saved is the server path returned by the upload, not the local file path.
        assertTrue(application.get("logo").getAsString().startsWith("upload/"));
        // After submission the person screen goes on to the audit screen; that intent is used to
        // build it.
        Intent audit = started(person, BecomeExpertAuditActivity.class);

        BecomeExpertAuditActivity auditPage = Robolectric.buildActivity(BecomeExpertAuditActivity.class, audit).setup().get();
        auditPage.findViewById(R.id.mBecomeAuditNext).performClick();
        // Waits for the stored application's status to become -2 after the audit screen's Next
        // click.
        until(() -> application.get("status").getAsInt() == -2);
        // The audit screen's Next then sends the user back to the info screen.
        started(auditPage, BecomeExpertInfoActivity.class);
    }

    /** Main opened, and the PopupAdService it starts run until it has kept the join state and opened the screen ad. */
    private static void startMain() {
        // Each started service intent is taken in turn until the queue is empty, and only
        // PopupAdService is actually run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Intent i; (i = shadowOf(main).getNextStartedService()) != null; ) {
            if (PopupAdService.class.getName().equals(i.getComponent().getClassName())) {
                // Starts the service with flags 0 and start id 1, which is enough for it to fetch
                // and store the join state.
                Robolectric.buildService(PopupAdService.class, i).create().startCommand(0, 1);
            }
        }
        // Waits until the screen ad is opened; every activity started before it is dropped from
        // the queue.
        started(main, AdActivity.class);
        // The join state in preferences is what the later application steps rely on.
        until(() -> !"".equals(PrefsUtil.get(main, "current_join_info", "")));
        // Clears Main's remaining started activities so that later lookups do not see them.
        shadowOf(main).clearNextStartedActivities();
    }

    /** The screen started next of that class, once it is started. */
    private static Intent started(Activity from, Class<?> screen) {
        // A one-element array lets the lambda record the match, since a lambda cannot assign a
        // local variable.
        Intent[] found = new Intent[1];
        until(() -> {
            // Takes started intents one at a time until one matches; each intent that does not
            // match is discarded, so a later call cannot find it.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            // Returns false while the queue is empty, so until keeps polling until the screen is
            // started.
            return found[0] != null;
        });
        return found[0];
    }
}
