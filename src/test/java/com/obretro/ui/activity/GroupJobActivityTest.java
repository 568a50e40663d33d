/*
 * Tests the job section of the groups, where a post carries the jobs it offers. SelectJobActivity
 * keeps the picks in its static JobList, with a pick flag in the first cell of each entry. setUp
 * and the @After method both clear that list so picks from one test don't leak into the next. The
 * main test goes from the job screen to the write screen, picks jobs and comes back by result,
 * posts, then filters the list by job and applies. The other tests check the limit of three jobs
 * and that a blank post is not sent.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static com.obretro.GroupsTestSupport.rowTexts;
import static com.obretro.GroupsTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.GroupsTestSupport;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupJobActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    @Before
    public void setUp() {
        StartSupport.logIn(server, "ann");
        // Cleared before each test too, not only after, so picks left by any earlier use of the
        // static list can't leak in.
        noJobsPicked();
    }

    /** The job list is static: no test leaves jobs picked. */
    @After
    public void noJobsPicked() {
        for (String[] job : SelectJobActivity.JobList) {
            job[0] = "0";
        }
    }

    /** Written with the first and fourth jobs, listed under the fourth, not under the second; applied for. */
    @Test
    public void aJobPostIsWrittenListedUnderItsJobAndAccepted() {
        GroupJobActivity jobs = Robolectric.buildActivity(GroupJobActivity.class).setup().get();
        jobs.findViewById(R.id.btnWrite).performClick();
        WriteGroupActivity write = Robolectric.buildActivity(WriteGroupActivity.class,
                shadowOf(jobs).getNextStartedActivity()).setup().get();
        write.findViewById(R.id.PanelSelectJob).performClick();
        // The write screen starts the picker for a result; the test plays that round trip by hand.
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        SelectJobActivity select = Robolectric.buildActivity(SelectJobActivity.class, pick).setup().get();
        ListView jobList = select.findViewById(R.id.lvJob);
        // Picks the first and fourth jobs, at indices 0 and 3.
        jobList.performItemClick(jobList.getAdapter().getView(0, null, jobList), 0, 0);
        jobList.performItemClick(jobList.getAdapter().getView(3, null, jobList), 3, 3);
        select.findViewById(R.id.btnFinish).performClick();
        // Hands the picker's result code and intent back to the write screen, as if the picker had
        // closed.
        shadowOf(write).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("已选择2个职位", ((TextView) write.findViewById(R.id.txvSelJob)).getText().toString());
        ((EditText) write.findViewById(R.id.edtPubContent)).setText("招聘发型师两名，待遇从优");
        write.findViewById(R.id.btnFinish).performClick();
        until(write::isFinishing);
        JsonObject post = server.store().find("posts", "gid", "10003");
        // The picked jobs are added up into reckind: 1 for the first and 8 for the fourth give 9.
        assertEquals(1 + 8, post.get("reckind").getAsInt());

        ListView list = ((PullToRefreshListView) jobs.findViewById(R.id.lvJob)).getRefreshableView();
        filter(jobs, R.id.rb_job_faxingshi);
        until(() -> rows(list).size() == 1);
        // The row text is used as the failure message, so a mismatch shows what was listed.
        assertTrue(rowTexts(list).get(0), rowTexts(list).get(0).contains("招聘#美发助理# 招聘#发型师# "));
        assertTrue(rowTexts(list).get(0).contains("招聘发型师两名，待遇从优"));

        rows(list).get(0).findViewById(R.id.txvGoJob).performClick();
        // Applying asks for confirmation first; GroupsTestSupport.confirm accepts that dialog.
        GroupsTestSupport.confirm();
        until(() -> shown(jobs.getString(R.string.groupjob_yypn_info)));
        // The application is stored as a comment whose bgid is the post's id, and its content is
        // the fixed groupjob_yypn text.
        JsonObject application = server.store().find("comments", "bgid", post.get("id").getAsString());
        assertEquals(jobs.getString(R.string.groupjob_yypn), application.get("content").getAsString());

        filter(jobs, R.id.rb_job_jishi);
        // Under the second filter the post is no longer listed.
        until(() -> rows(list).isEmpty());
        java.util.List<com.obretro.server.Request> asked = server.received("/api/weibo/getcirclelist");
        // The second filter reaches the server as reckind "1" in the last getcirclelist request.
        assertEquals("1", asked.get(asked.size() - 1).param("reckind"));
    }

    /** Opens the filter panel from the title, picks the job and confirms. */
    private static void filter(GroupJobActivity jobs, int job) {
        jobs.findViewById(R.id.txvTitle).performClick();
        jobs.findViewById(job).performClick();
        jobs.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void aFourthJobIsRefused() {
        SelectJobActivity select = Robolectric.buildActivity(SelectJobActivity.class).setup().get();
        ListView jobList = select.findViewById(R.id.lvJob);
        for (int i = 0; i < 4; i++) {
            jobList.performItemClick(jobList.getAdapter().getView(i, null, jobList), i, i);
        }
        // The fourth pick is refused with a message and its flag stays "0", so no more than three
        // jobs can be picked.
        assertTrue(shown(select.getString(R.string.school_choose3)));
        assertEquals("0", SelectJobActivity.JobList[3][0]);
    }

    @Test
    public void anEmptyPostIsNotSent() {
        int sent = server.received("/api/weibo/insertcircle").size();
        // The write screen is opened directly with usage 1 and gid "10004", so no list screen is
        // needed.
        Intent intent = new Intent().putExtra("usage", 1).putExtra("gid", "10004");
        WriteGroupActivity write = Robolectric.buildActivity(WriteGroupActivity.class, intent).setup().get();
        ((EditText) write.findViewById(R.id.edtPubContent)).setText("   ");
        write.findViewById(R.id.btnFinish).performClick();
        // A text of only spaces counts as empty: a message is shown and no insertcircle request
        // goes out.
        assertTrue(shown(write.getString(R.string.writegroup_content)));
        assertEquals(sent, server.received("/api/weibo/insertcircle").size());
    }
}
