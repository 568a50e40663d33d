/*
 * Tests the crowd-funding page of a course priced at 100, from reading the plan to paying for two
 * places and seeing the buyer listed. A plan row in the "crowdfunding" table supplies the texts
 * and pictures the page shows. Ann starts with 250 coins. The join button opens a pay dialog whose
 * count, total and submit controls are driven in order, and the buyers button then opens the buyer
 * list on the intent that the page started.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.balance;
import static com.obretro.EducationTesting.coins;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.rows;
import static com.obretro.EducationTesting.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.EducationInfo;
import com.obretro.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EduCrowdFundingActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    /**
     * Reads a TextView inside a dialog by id, because the pay controls belong to the dialog and
     * not to the activity.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void joinsACrowdFundedCourseForTwoAndListsItsBuyers() {
        JsonObject me = StartSupport.logIn(server, "Ann");
        JsonObject course = course(server, teacher(server, "Mr Wu"), "Salon week", 3, 100, "烫发");
        JsonObject plan = new JsonObject();
        plan.addProperty("eduid", course.get("id").getAsInt());
        plan.addProperty("crowd", "店长");
        plan.addProperty("content", "Cutting and colour");
        plan.addProperty("address", "Shanghai");
        plan.addProperty("num", 20);
        plan.addProperty("lessons", 3);
        plan.addProperty("picture", "a.png;b.png;c.png;d.png");
        server.store().table("crowdfunding").add(plan);
        // 250 coins covers two places at 100, leaving 250 - 2 × 100 = 50, which is checked after
        // submit.
        coins(server, me, 250);

        EducationInfo info = new Gson().fromJson(course, EducationInfo.class);
        EduCrowdFundingActivity activity = Robolectric.buildActivity(EduCrowdFundingActivity.class,
                EduCrowdFundingActivity.createIntent(RuntimeEnvironment.getApplication(), info)).setup().get();
        until(() -> StartSupport.texts(activity.getWindow().getDecorView()).contains("店长"));
        assertTrue(StartSupport.texts(activity.getWindow().getDecorView()).contains("名额：20 人"));
        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.mOldPhotoViewPager)).getAdapter().getCount());

        activity.findViewById(R.id.mEduClassJoin).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        until(() -> text(pay, R.id.mAccountCoin).equals("250.00"));
        // Pressing minus still leaves a count of 1, so the count does not go below one. Plus then
        // raises it to 2, and the total becomes 2 × 100 = 200.00.
        pay.findViewById(R.id.mCrowdFundingPayCut).performClick();
        assertEquals("1", text(pay, R.id.mCrowdFundingPayNum));
        pay.findViewById(R.id.mCrowdFundingPayAdd).performClick();
        assertEquals("200.00 波波币", text(pay, R.id.mCrowdFundingPayMoney));
        pay.findViewById(R.id.mCrowdFundingPaySubmit).performClick();
        // The dialog closing marks the end of the payment, and the success message and the new
        // balance are checked after it.
        until(() -> !pay.isShowing());
        assertTrue(shown("购买成功"));
        assertEquals(50, balance(server, me), 0.001);

        activity.findViewById(R.id.mEduClassPeopleJoin).performClick();
        // Builds the buyer screen from the intent the page started, then lists Ann's single row
        // with the 2 places she bought.
        EduBuyUserActivity buyers = Robolectric.buildActivity(EduBuyUserActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) buyers.findViewById(R.id.mEducationBuyList)).getRefreshableView();
        until(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("Ann|2 位|"));
    }
}
