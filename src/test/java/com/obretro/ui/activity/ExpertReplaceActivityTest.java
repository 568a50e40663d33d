/*
 * Tests the introduction template screen. BecomeExpertIntroduceActivity starts it for a result;
 * each '#'-marked field in its text is a clickable span that opens an edit dialog, and saving
 * hands the text back with the marks removed. Edits are kept between openings, while the template
 * itself comes from the expert common data kept in setUp. With that data blanked, the screen opens
 * empty.
 */
package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.obretro.AccountTestHelper;
import com.obretro.ExpertTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.ApplyExpertInfo;
import com.obretro.core.data.ExpertCommonInfo;
import com.obretro.utility.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The introduction's template: its '#' parts filled in, the text handed back, the edits kept. */
@RunWith(RobolectricTestRunner.class)
public class ExpertReplaceActivityTest {

    @Before
    public void setUp() {
        // The login and the kept common data both go to the server the screens talk to.
        ExpertTestHelper.keepCommonData(AccountTestHelper.server());
        StartSupport.logIn(AccountTestHelper.server(), "陈明");
    }

    private static TextView content(ExpertReplaceActivity activity) {
        return (TextView) activity.findViewById(R.id.mExpertReplaceContent);
    }

    @Test
    public void theTemplateIsFilledInAndHandedBack() {
        Intent intent = BecomeExpertIntroduceActivity.buildIntent(RuntimeEnvironment.getApplication(),
                new ApplyExpertInfo(), new ExpertCommonInfo());
        BecomeExpertIntroduceActivity about = Robolectric.buildActivity(BecomeExpertIntroduceActivity.class, intent).setup().get();
        about.findViewById(R.id.mIntroSelfHaveTem).performClick();
        // The template screen is requested for a result, so its intent is taken from the
        // for-result queue.
        Intent templateIntent = shadowOf(about).getNextStartedActivityForResult().intent;

        ExpertReplaceActivity template = Robolectric.buildActivity(ExpertReplaceActivity.class, templateIntent).setup().get();
        TextView text = content(template);
        assertTrue(text.getText().toString().startsWith("我是#姓名#，在#城市#"));
        ClickableSpan[] parts = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // One span per field between '#' marks, so four fields.
        assertEquals(4, parts.length);
        // Span 0 is the name field; clicking it opens the edit dialog.
        parts[0].onClick(text);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.mReplaceDialogContent)).setText("陈明");
        edit.findViewById(R.id.mExpertReplaceSave).performClick();
        // The filled field keeps its '#' marks on screen, so it can be edited again.
        assertTrue(content(template).getText().toString().startsWith("我是#陈明#"));
        // Saving sets the template's result, which is fed back to the introduction screen below.
        template.findViewById(R.id.mExpertReplaceSave).performClick();

        shadowOf(about).receiveResult(templateIntent, shadowOf(template).getResultCode(), shadowOf(template).getResultIntent());
        // The handed-back text drops every '#' mark; unfilled fields keep their placeholder word,
        // like 城市.
        assertTrue(((EditText) about.findViewById(R.id.mIntroSelfContent)).getText().toString().startsWith("我是陈明，在城市做发型师十年"));

        // the edits are kept for the next time, while the template stays the same
        ExpertReplaceActivity again = Robolectric.buildActivity(ExpertReplaceActivity.class, templateIntent).setup().get();
        // Opening again with the same intent shows the saved name.
        assertTrue(content(again).getText().toString().startsWith("我是#陈明#"));
    }

    /** Saved as it stands, the template comes back whole, with the text after its last field. */
    @Test
    public void theTextAfterTheLastFieldIsHandedBack() {
        ExpertReplaceActivity template = Robolectric.buildActivity(ExpertReplaceActivity.class, ExpertReplaceActivity.newIntent(
                RuntimeEnvironment.getApplication(), ExpertReplaceActivity.TYPE_INTRO)).setup().get();
        template.findViewById(R.id.mExpertReplaceSave).performClick();
        // The whole template comes back with its marks removed, including the text after the last
        // field up to the closing comma.
        assertEquals("我是姓名，在城市做发型师十年，擅长剪发，", shadowOf(template).getResultIntent().getStringExtra("result_data"));
    }

    /** Before the start has kept the expert choices, the screen opens with no template. */
    @Test
    public void opensBeforeTheTemplatesAreKept() {
        // Blanking the kept common data leaves the screen without a template.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "mExpertCommonData", "");
        ExpertReplaceActivity template = Robolectric.buildActivity(ExpertReplaceActivity.class, ExpertReplaceActivity.newIntent(
                RuntimeEnvironment.getApplication(), ExpertReplaceActivity.TYPE_INTRO)).setup().get();
        // The content stays empty rather than failing.
        assertEquals("", content(template).getText().toString());
    }
}
