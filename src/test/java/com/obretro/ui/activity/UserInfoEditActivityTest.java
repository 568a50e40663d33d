/*
 * Tests UserInfoEditActivity, which editor() opens with the logged-in user's JSON turned into a
 * UserInfo extra. The server holds the same JsonObject that the tests read back. Each test changes
 * one thing: the logo, the signature on HelpSaveInformationActivity, the price with its low-price
 * dialog and empty-price check, or the city. It then checks the stored user fields and what the
 * screen shows. png() makes real PNG bytes with ImageIO, so uploaded files can be compared byte
 * for byte.
 */
package com.obretro.ui.activity;

import static com.obretro.ProfileTesting.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.bean.SelectResult;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {

    /** The profile editor, opened with my info as the profile screen opens it. */
    private static UserInfoEditActivity editor(JsonObject me) {
        // Gson maps the JSON fields onto UserInfo, the type the editor reads from its info extra.
        return start(UserInfoEditActivity.class, new Intent().putExtra("info", new Gson().fromJson(me, UserInfo.class)));
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This writes a blank RGB image of the given size, and only its size and bytes matter
        // here.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A picked logo is uploaded, set on the profile, and the user page shows it from the stand-in. */
    @Test
    public void anUploadedLogoIsShownFromTheStandIn() throws Exception {
        JsonObject me = user("Ann", 2);
        logIn(me);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfoEditActivity editor = editor(me);
        editor.findViewById(R.id.PanelLogo).performClick();
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        File small = new File(RuntimeEnvironment.getApplication().getCacheDir(), "small.png");
        // The two sizes differ, 3 x 2 and 1 x 1, so each stored file can be matched to the right
        // field.
        byte[] bigPng = png(3, 2);
        byte[] smallPng = png(1, 1);
        Files.write(big.toPath(), bigPng);
        Files.write(small.toPath(), smallPng);
        // The picker intent the editor started is answered with a SelectResult built from the two
        // file paths.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("select_result", new SelectResult(big.getPath(), small.getPath(), big.getPath())));

        // The logo field is waited on until it is non-empty, which marks the upload and profile
        // update as done.
        until(() -> !me.get("logo").getAsString().isEmpty());
        // photo must hold the big image and logo the small one, each compared with the bytes the
        // server stored.
        assertArrayEquals(bigPng, server.store().file(me.get("photo").getAsString()));
        assertArrayEquals(smallPng, server.store().file(me.get("logo").getAsString()));
        UserInfoActivity page = start(UserInfoActivity.class, new Intent().putExtra("uid", me.get("id").getAsString()));
        ImageView logo = (ImageView) page.findViewById(R.id.imvLogo);
        // An intrinsic width of 1 shows that the 1 x 1 logo was loaded into imvLogo.
        until(() -> logo.getDrawable().getIntrinsicWidth() == 1);
    }

    /** The signature is edited on its own screen and shown back; the tip offers to apply. */
    @Test
    public void theSignatureIsEditedAndTheTipOffersToApply() throws Exception {
        JsonObject me = user("Bo", 0);
        logIn(me);
        UserInfoEditActivity editor = editor(me);
        // The tip layout appears only after loading, so its visibility is waited for before the
        // button text is read.
        until(() -> editor.findViewById(R.id.mEditUserInfoTipLayout).getVisibility() == View.VISIBLE);
        assertEquals("立即申请", text(editor, R.id.mApply));

        editor.findViewById(R.id.mMyhelpInfoSginLayout).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        // The field screen is built from the intent the editor started, so it gets the same
        // extras.
        HelpSaveInformationActivity field = start(HelpSaveInformationActivity.class, next);
        assertEquals("个性签名", text(field, R.id.mHelpSaveTitle));
        ((EditText) field.findViewById(R.id.mHelpSaveSginContent)).setText("Cut and colour");
        field.findViewById(R.id.mHelpSave).performClick();
        // Saving finishes the field screen, and by then the user's mysign has been set on the
        // server.
        until(field::isFinishing);
        assertEquals("Cut and colour", me.get("mysign").getAsString());
        // The field screen's result is fed back by hand, and only after that does the editor show
        // the new signature.
        shadowOf(editor).receiveResult(next, shadowOf(field).getResultCode(), shadowOf(field).getResultIntent());
        assertEquals("Cut and colour", text(editor, R.id.mMyhelpInfoSgin));
    }

    /** A price under 10 is saved only once the stylist confirms it. */
    @Test
    public void aLowPriceIsSavedOnceConfirmed() throws Exception {
        JsonObject me = user("Cy", 2);
        logIn(me);
        UserInfoEditActivity editor = editor(me);
        assertEquals("0", text(editor, R.id.mMyhelpInfoPrice));
        ((EditText) editor.findViewById(R.id.mMyhelpInfoPrice)).setText("8");
        View sure = editor.findViewById(R.id.mManagSure);
        sure.performClick();
        // The price 8 raises the custom dialog, and only its positive button lets the save go on.
        ShadowDialog.getLatestDialog().findViewById(R.id.mCustomDialogPositive).performClick();
        // The sure button hides once the save is done, which is the signal waited on before price2
        // is read.
        until(() -> sure.getVisibility() == View.GONE);
        assertEquals("8", me.get("price2").getAsString());
    }

    /** A cleared price is refused with a notice when the keyboard's Done is pressed. */
    @Test
    public void aClearedPriceIsRefusedOnDone() throws Exception {
        JsonObject me = user("Ed", 2);
        logIn(me);
        UserInfoEditActivity editor = editor(me);
        EditText price = (EditText) editor.findViewById(R.id.mMyhelpInfoPrice);
        price.setText("");
        // Calling onEditorAction with IME_ACTION_DONE runs the field's editor action listener, as
        // the keyboard's Done key would.
        price.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(editor.getString(R.string.myhelpinfo_price_noempty), ShadowToast.getTextOfLatestToast());
    }

    /** A city picked here is saved as the older editor saves it: its town as did2, the city as did; kept for the older editor. */
    @Test
    public void aCityPickedIsSavedAsTheOlderEditorSavesIt() throws Exception {
        JsonObject me = user("Di", 0);
        logIn(me);
        UserInfoEditActivity editor = editor(me);
        editor.findViewById(R.id.edtCity).performClick();
        // btnok accepts the dialog's pick without any change, and the assertions expect that pick
        // to be town 101 under city 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        // The has check comes first because Gson's get returns null for a missing member, and
        // getAsString would then throw.
        until(() -> me.has("did2") && me.get("did2").getAsString().equals("101"));
        assertEquals(1, me.get("did").getAsInt());
        assertEquals("北京->北京市->朝阳区", text(editor, R.id.edtCity));
        assertEquals("北京->北京市->朝阳区", Cfgman.Instance(editor).detailCity);
    }
}
