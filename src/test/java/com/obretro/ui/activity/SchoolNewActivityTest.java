/*
 * Walks the partner-school screens against the test server. It covers the school list and its row
 * layout, and the detail page with its pictures, questions and team and course tabs. It also
 * covers the address link into the map screen and the ask-the-master form. Most tests reach the
 * detail page through open(), which taps the starred school and builds SchoolDetilNewActivity from
 * the intent that tap started. The user logged in by setUp is used to look up stored questions by
 * id.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.CooperationInfo;
import com.obretro.server.StandInServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The partner schools, one school's page and its tabs, its place on the map, a question to its master. */
@RunWith(RobolectricTestRunner.class)
public class SchoolNewActivityTest {

    private final StandInServer server = AccountTestHelper.server();
    private JsonObject me;

    @Before
    public void setUp() {
        me = StartSupport.logIn(server, "ann");
    }

    /** The starred school takes a row alone, the others two a row; a tap opens the school. */
    @Test
    public void theSchoolsAreListedAndOpen() {
        SchoolNewActivity schools = Robolectric.buildActivity(SchoolNewActivity.class).setup().get();
        ListView list = schools.findViewById(R.id.lvContact);
        // There are two rows: the starred school alone in the first, and two schools sharing the
        // second.
        until(() -> rows(list).size() == 2);
        List<View> rows = rows(list);
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.imvSingle).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.PanelTwo).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.PanelTwo).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.txvSpliter).getVisibility());
        // Each tap starts the detail screen with the school as a serializable extra, which
        // school() reads back.
        rows.get(1).findViewById(R.id.imvRight).performClick();
        assertEquals("上海造型学校", school(shadowOf(schools).getNextStartedActivity()).getName());
        rows.get(0).findViewById(R.id.imvSingle).performClick();
        assertEquals("北京美发学院", school(shadowOf(schools).getNextStartedActivity()).getName());
    }

    @Test
    public void aSchoolShowsItsPicturesTeamCoursesAndQuestions() {
        SchoolDetilNewActivity detail = open();
        assertEquals("北京美发学院", text(detail, R.id.txvSchoolTtitle));
        assertEquals("专业美发培训二十年，剪、烫、染、造型全科教学。", text(detail, R.id.txvSummary));
        assertEquals(2, detail.vwImagePager.getAdapter().getCount());
        ListView questions = ((PullToRefreshListView) detail.findViewById(R.id.lvSchoolActive)).getRefreshableView();
        // The questions load after the page, so the single row is awaited before its text is read.
        until(() -> rows(questions).size() == 1);
        assertTrue(rowTexts(questions).get(0).contains("周末能上课吗？ 推荐导师：王校长"));
        assertTrue(rowTexts(questions).get(0).contains("回复：周末班每周六、日上课。"));

        detail.findViewById(R.id.btn_Team).performClick();
        // The team tab fills asynchronously, and the headmaster's name appearing in txvName marks
        // it as ready.
        until(() -> "王校长".equals(text(detail, R.id.txvName)));
        assertEquals(detail.getString(R.string.school_headmaster), text(detail, R.id.txvJob));
        ViewGroup grid = detail.findViewById(R.id.lvSchoolMaster);
        assertEquals("[王校长, 李老师]", StartSupport.texts(grid).toString());

        detail.findViewById(R.id.btn_Class).performClick();
        // The course list may not exist until the tab's layout is in place, and its adapter is set
        // later, so both are checked before the list is read.
        until(() -> detail.findViewById(R.id.lvSchoolClass) != null
                && ((ListView) detail.findViewById(R.id.lvSchoolClass)).getAdapter() != null);
        ListView courses = detail.findViewById(R.id.lvSchoolClass);
        assertTrue(rowTexts(courses).get(0).startsWith("发型师精英班 三个月 8800元"));
    }

    /** The address opens the map on the school's place. */
    @Test
    public void theAddressShowsTheSchoolOnTheMap() {
        SchoolDetilNewActivity detail = open();
        detail.findViewById(R.id.PanelAddr).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The location extra holds latitude and then longitude, separated by a comma.
        assertEquals("39.908,116.459", intent.getStringExtra("location"));
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        assertEquals("北京美发学院", text(map, R.id.salonName));
        // The map view's text is expected to carry the marker glyph and both coordinates at six
        // decimals; the full text doubles as the failure message.
        assertTrue(text(map, R.id.bmapView), text(map, R.id.bmapView).contains("\u25BC 39.908000,116.459000"));
    }

    /** Stored with its rating; a second one the same day is refused. */
    @Test
    public void aQuestionToTheMasterIsStoredOnceADay() {
        SchoolDetilNewActivity detail = open();
        detail.findViewById(R.id.btnAsk).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The same intent is reused for both questions, so both go to the same school's master.
        AskMasterActivity ask = ask(intent, "学费可以分期吗？");
        until(ask::isFinishing);
        // The user's first stored question carries the typed text, the master id school1 and a
        // score of 5.
        JsonObject stored = server.store().findAll("schoolasks", "uid", me.get("id").getAsString()).get(0);
        assertEquals("学费可以分期吗？", stored.get("content").getAsString());
        assertEquals("school1", stored.get("omuid").getAsString());
        assertEquals(5, stored.get("score").getAsInt());

        AskMasterActivity again = ask(intent, "还有一个问题");
        // A second question on the same day brings up the tomorrow message and adds no row.
        until(() -> shown(again.getString(R.string.com_tomorrow_comment)));
        assertEquals(1, server.store().findAll("schoolasks", "uid", me.get("id").getAsString()).size());
    }

    /**
     * Builds the ask form from intent, types the question and taps post; callers then wait for the
     * outcome.
     */
    private AskMasterActivity ask(Intent intent, String question) {
        AskMasterActivity ask = Robolectric.buildActivity(AskMasterActivity.class, intent).setup().get();
        ((EditText) ask.findViewById(R.id.txvAskContent)).setText(question);
        ask.findViewById(R.id.btnSchoolPost).performClick();
        return ask;
    }

    /** The starred school's page, opened from the list. */
    private SchoolDetilNewActivity open() {
        SchoolNewActivity schools = Robolectric.buildActivity(SchoolNewActivity.class).setup().get();
        ListView list = schools.findViewById(R.id.lvContact);
        until(() -> rows(list).size() == 2);
        rows(list).get(0).findViewById(R.id.imvSingle).performClick();
        return Robolectric.buildActivity(SchoolDetilNewActivity.class, shadowOf(schools).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Reads the CooperationInfo that the list put on the intent under "school".
     */
    private static CooperationInfo school(Intent intent) {
        return (CooperationInfo) intent.getSerializableExtra("school");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
