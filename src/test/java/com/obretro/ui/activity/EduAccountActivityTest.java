/*
 * Checks the account screen for a learner and for a teacher against the server from
 * AccountTestHelper. A learner sees the coin balance, their name and a recharge button, and the
 * add-course button stays hidden. A teacher's income comes from a purchase row seeded in the
 * server's store. The income and own-course screens the account starts are built from the intents
 * it recorded and checked row by row. Every value loaded from the server is waited for with until.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.coins;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EduAccountActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    private static String text(EduAccountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aLearnerSeesTheCoinsAndGoesToRecharge() {
        // Gives the learner a balance of 12, which the screen shows with two decimals.
        coins(server, StartSupport.logIn(server, "Ann"), 12);
        EduAccountActivity activity = Robolectric.buildActivity(EduAccountActivity.class).setup().get();
        assertEquals("我的账户", text(activity, R.id.mEduTitle));
        until(() -> text(activity, R.id.mAccountBoCoin).equals("12.00 波波币"));
        assertEquals("Ann", text(activity, R.id.mAccountName));
        // the IM login, asked after the authority, is answered last
        until(() -> ShadowLog.getLogsForTag("EduAccountFragment").stream().anyMatch(l -> l.msg.equals("login succ")));
        assertEquals(View.GONE, activity.findViewById(R.id.mEduAddCourse).getVisibility());

        activity.findViewById(R.id.mAccountRecharge).performClick();
        // Recharge only starts the payment screen; its component is checked without running it.
        assertEquals(EduRechargePayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTeacherSeesTheIncomeItsRecordsAndTheirOwnCourses() {
        JsonObject me = StartSupport.logIn(server, "Mr Wu");
        // Marks the user record as a teacher before the screen asks the server for it.
        me.addProperty("teacher", 1);
        JsonObject perms = course(server, me, "Perms", 1, 30, "烫发");
        // One purchase of the course at 30 gives an income of 30, shown without decimals, unlike
        // the learner's balance.
        JsonObject sale = new JsonObject();
        sale.addProperty("cid", 1);
        sale.addProperty("uid", "someone");
        sale.addProperty("eduid", perms.get("id").getAsInt());
        sale.addProperty("price", 30.0);
        sale.addProperty("consumertype", 1);
        sale.addProperty("consumerdate", "2024-05-02 10:00");
        sale.addProperty("edutitle", "Perms");
        sale.addProperty("nickname", "Ann");
        server.store().table("purchases").add(sale);

        EduAccountActivity activity = Robolectric.buildActivity(EduAccountActivity.class).setup().get();
        until(() -> text(activity, R.id.mAccountBoGetCoin).equals("30 波波币"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mEduAddCourse).getVisibility());

        // the income records: what learners paid for the teacher's courses
        activity.findViewById(R.id.mAccountGetView).performClick();
        // The account screen only recorded the start of the income screen, so it is built here
        // from that intent to load its records.
        EduIncomeActivity income = Robolectric.buildActivity(EduIncomeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView records = ((PullToRefreshListView) income.findViewById(R.id.mEducationJoinList)).getRefreshableView();
        until(() -> rows(records).size() == 1);
        // Each row's texts in order: date, purchase type, course title, buyer and amount, the
        // amount with a leading space and two decimals.
        assertEquals("2024-05-02|购买课程|Perms|Ann| 30.00", rows(records).get(0));

        activity.findViewById(R.id.mAccountViewMyCourse).performClick();
        Intent mine = shadowOf(activity).getNextStartedActivity();
        // The own-course screen is likewise built from the intent the account screen recorded.
        EduMyCourseActivity courses = Robolectric.buildActivity(EduMyCourseActivity.class, mine).setup().get();
        ListView list = ((PullToRefreshListView) courses.findViewById(R.id.mEducationList)).getRefreshableView();
        until(() -> rows(list).size() == 1);
        // The teacher's own course row shows its title, author, start time, learner count and
        // joined state.
        assertEquals("Perms|Mr Wu|2024-05-01 20:00|0 人学习|已加入", rows(list).get(0));
    }
}
