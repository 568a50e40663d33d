package com.obretro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BesthairActivityTest {

    private final StandInServer server = StartSupport.server();

    @Test
    public void theListIsFilteredByAKindFromTheKindListAndByAKeywordFromTheSearch() {
        StartSupport.logIn(server, "Lin");
        BesthairActivity activity = Robolectric.buildActivity(BesthairActivity.class).setup().get();
        StartSupport.waitFor(() -> rows(activity) == 6);
        // The count label shows the number of loaded entries as text.
        assertEquals("6", ((TextView) activity.findViewById(R.id.txvZu)).getText().toString());

        activity.findViewById(R.id.btnType).performClick();
        ShadowActivity.IntentForResult type = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BesthairTypeActivity.class.getName(), type.intent.getComponent().getClassName());
        // Hands back kind 3 as if the kind screen had returned it; the list reloads with that
        // kind.
        shadowOf(activity).receiveResult(type.intent, Activity.RESULT_OK,
                new Intent().putExtra("OIKKIND", 3).putExtra("OIKKINDTITLE", "长发"));
        StartSupport.waitFor(() -> rows(activity) == 1);
        // The reload is a getfashionlist request whose type parameter is the picked kind.
        assertEquals("3", last("/api/weibo/getfashionlist").param("type"));
        assertTrue(texts(activity).contains("自然长卷"));

        activity.findViewById(R.id.btnSearch).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BesthairSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // Hands back a keyword as if the search screen had returned it; the list is then filled
        // from searchbest instead.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("KEYWORDS", "挑染"));
        StartSupport.waitFor(() -> texts(activity).contains("栗色挑染"));
        assertEquals(1, rows(activity));
        assertEquals("挑染", last("/api/weibo/searchbest").param("keywords"));
    }

    @Test
    public void aRowOpensTheGridOfItsImagesAndAnImageOpensTheGallery() {
        StartSupport.logIn(server, "Lin");
        BesthairActivity activity = Robolectric.buildActivity(BesthairActivity.class).setup().get();
        StartSupport.waitFor(() -> rows(activity) == 6);
        ListView list = activity.findViewById(android.R.id.list);
        // the last row, 清爽短发 (id 1), has two images
        int position = list.getHeaderViewsCount() + 5;
        list.setSelection(position);
        // setSelection scrolls asynchronously; waiting until the row is visible makes sure it has
        // a child view to click.
        StartSupport.waitFor(() -> list.getLastVisiblePosition() >= position);
        // getChildAt indexes visible children only, so the adapter position is shifted by the
        // first visible position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        StartSupport.waitFor(() -> images(activity).size() == 2);
        // Expanding a row fetches its works with the row's id.
        assertEquals("1", last("/api/weibo/getfashionworks").param("id"));

        images(activity).get(1).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoboGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The second image was clicked, so the gallery opens at index 1 with both images of the
        // row.
        assertEquals(1, gallery.getIntExtra("CurImage", -1));
        assertEquals(2, ((List<?>) gallery.getSerializableExtra("imglist")).size());
    }

    @Test
    public void aSearchThatFindsNothingEndsTheRefreshWithAnEmptyList() {
        StartSupport.logIn(server, "Lin");
        BesthairActivity activity = Robolectric.buildActivity(BesthairActivity.class).setup().get();
        StartSupport.waitFor(() -> rows(activity) == 6);
        activity.findViewById(R.id.btnSearch).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("KEYWORDS", "寸头"));
        // the refresh ends: the pull indicator no longer says it is loading
        StartSupport.waitFor(() -> !texts(activity).contains("正在加载..."));
        assertFalse(texts(activity).contains("正在加载..."));
        // An empty result leaves no data rows, only headers and footers.
        assertEquals(0, rows(activity));
    }

    /** The images of the expanded row's grid. */
    private static List<View> images(BesthairActivity activity) {
        // Only rows currently laid out are searched; rows without a gvContent grid give null,
        // which collect ignores.
        List<View> found = new ArrayList<>();
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i).findViewById(R.id.gvContent), found);
        }
        return found;
    }

    /**
     * Walks the view tree depth-first and keeps each SelectableRoundedImageView; a null view or a
     * leaf of another type adds nothing.
     */
    private static void collect(View view, List<View> found) {
        if (view instanceof SelectableRoundedImageView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * With no request received on the path, the index is -1 and get throws, failing the test.
     */
    private com.obretro.server.Request last(String path) {
        List<com.obretro.server.Request> all = server.received(path);
        return all.get(all.size() - 1);
    }

    private static int rows(BesthairActivity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        // Subtracts headers and footers from the wrapped count; for example, 8 items with one
        // header and one footer give 6 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static List<String> texts(Activity activity) {
        // Collects the texts of every view in the window, including the pull-to-refresh indicator.
        return StartSupport.texts(activity.getWindow().getDecorView());
    }
}
