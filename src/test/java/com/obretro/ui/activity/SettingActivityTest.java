/*
 * Exercises the settings screen: the cache size label and clearing, logout with its confirm and
 * cancel dialog, and the panels that open the service chat and the about page. It also follows the
 * update check through to the downloaded file. Each test builds SettingActivity through open(),
 * which supplies an empty user when the intent has no extras. The logout test reaches the screen
 * from MainActivity for a result, so it can pass the result back and check that MainActivity drops
 * the session too.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.Service.updateService;
import com.obretro.core.data.SmsInfo;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.server.StandInServer;
import com.obretro.utility.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final StandInServer server = StartSupport.server();

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // Emptying the cache first leaves only the file written below, so the label reflects just
        // its 2048 bytes.
        BitmapUtils.clearDiskCache();
        File dir = BitmapUtils.getInstance().getDiskCache().getDirectory();
        dir.mkdirs();
        File cached = new File(dir, "picture");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity setting = open(new Intent());
        TextView size = setting.findViewById(R.id.txvCacheSize);
        // 2048 bytes divided by 1024 gives 2.00 KB, shown with two decimals inside the label's
        // brackets.
        assertEquals("（约2.00KB）", size.getText().toString());

        setting.findViewById(R.id.PanelClearCache).performClick();
        assertFalse(cached.exists());
        assertEquals("", size.getText().toString());
        assertEquals(setting.getString(R.string.set_cache_clear_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingOutClearsTheSession() throws Exception {
        StartSupport.logIn(server, "Lin");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.btnMyHelper).performClick();
        // Running the pending fragment transaction puts the helper page's views in place before
        // PanelSetting is looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.PanelSetting).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // A stored user and a saved message give the logout something to clear.
        PrefsUtil.put(main, "CurrentUserInfo", "{\"name\":\"Lin\"}");
        SmsInfo sms = new SmsInfo();
        sms.SmsContent = "hello";
        DbUtils.create(main).save(sms);

        SettingActivity setting = open(opened.intent);
        setting.findViewById(R.id.btnLogOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mLogoutConfirm).performClick();
        assertTrue(setting.isFinishing());
        // -2 is the result code the screen sets on logout, and MainActivity receives it below.
        assertEquals(-2, shadowOf(setting).getResultCode());
        assertNull(PrefsUtil.get(main, "CurrentUserInfo", null));
        // Counts the rows left in the table that xUtils keeps for SmsInfo, which the logout must
        // have emptied.
        try (Cursor c = DbUtils.create(main).getDatabase().rawQuery("select count(*) from com_obretro_core_data_SmsInfo", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }

        // The uid held in Cfgman is expected to be cleared once MainActivity receives the logout
        // result.
        shadowOf(main).receiveResult(opened.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertNull(Cfgman.Instance(main).uid);
    }

    @Test
    public void cancellingTheLogoutKeepsTheSession() {
        StartSupport.logIn(server, "Lin");
        SettingActivity setting = open(new Intent());
        setting.findViewById(R.id.btnLogOut).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mLogoutCancel).performClick();
        // Cancelling closes the dialog but leaves the screen open and the user logged in.
        assertFalse(dialog.isShowing());
        assertFalse(setting.isFinishing());
        assertNotNull(Cfgman.Instance(setting).uid);
    }

    @Test
    public void theServicePanelOpensAChatWithTheService() {
        SettingActivity setting = open(new Intent());
        // The panel starts ChatActivity with a fixed service user id and the set_bobo name.
        setting.findViewById(R.id.PanelSms2bobo).performClick();
        Intent chat = shadowOf(setting).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("00000000-0000-0000-0000-000000000000", chat.getStringExtra("userID"));
        assertEquals(setting.getString(R.string.set_bobo), chat.getStringExtra("userName"));
    }

    @Test
    public void theAboutPanelOpensTheVersion() {
        SettingActivity setting = open(new Intent());
        setting.findViewById(R.id.PanelAbout).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("示例网 Android V1.0", ((TextView) screen.findViewById(R.id.versiontxt)).getText().toString());
        screen.findViewById(R.id.top_back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theUpdateCheckSaysNewestThenOffersANewerVersionAndDownloadsIt() throws Exception {
        SettingActivity setting = open(new Intent());
        setting.findViewById(R.id.PanelCheckUpdate).performClick();
        // The first check finds no newer version on the server and shows the start_newest toast.
        StartSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(setting.getString(R.string.start_newest), ShadowToast.getTextOfLatestToast());

        // the server's record of a newer version
        server.store().find("versions", "device", 0).addProperty("number", 2);
        // With the stored number raised to 2, the second check offers an update dialog instead.
        setting.findViewById(R.id.PanelCheckUpdate).performClick();
        // The dialog appears only after the check completes, so its positive button is awaited.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mCustomDialogPositive) != null);
        TextView update = ShadowDialog.getLatestDialog().findViewById(R.id.mCustomDialogPositive);
        assertEquals("更新", update.getText().toString());
        update.performClick();
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // The download is the last service the application started.
        Intent download = started.get(started.size() - 1);
        assertEquals(updateService.class.getName(), download.getComponent().getClassName());
        // The service is created and started by hand with flags 0 and start id 1, because
        // Robolectric does not run started services on its own.
        updateService service = Robolectric.buildService(updateService.class, download).create().startCommand(0, 1).get();
        StartSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Once the service has stopped itself, the next started activity points at the downloaded
        // file, whose length is expected to be 64 * 1024 = 65536 bytes.
        assertEquals(64 * 1024, new File(install.getData().getPath()).length());
    }

    private SettingActivity open(Intent intent) {
        // Only an intent with no extras gets an empty UserInfo as "user"; the intent from
        // MainActivity keeps the extras it already has.
        if (intent.getExtras() == null) {
            intent.putExtra("user", new UserInfo());
        }
        // The class is set on every intent, so both a bare intent and the one taken from
        // MainActivity build SettingActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), SettingActivity.class);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }
}
