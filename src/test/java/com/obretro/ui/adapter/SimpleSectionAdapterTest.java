/*
 * Checks with Robolectric that a PinnedSectionListView backed by a SimpleSectionAdapter asks for
 * the header row of the section it has scrolled into when it draws. An anonymous subclass supplies
 * two sections, A and B, of eight fixed-height rows each, and it records every position the list
 * requests from getView. The test scrolls to row 3, lets the main looper lay the list out, and
 * clears the record, so only the requests made by the draw pass are seen.
 */
package com.obretro.ui.adapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedSectionListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleSectionAdapterTest {

    @Test
    public void theHeaderOfTheSectionScrolledIntoIsDrawnPinned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is final so that the anonymous adapter can add to it; it keeps positions in
        // request order, duplicates included.
        final List<Integer> asked = new ArrayList<>();
        SimpleSectionAdapter<String> adapter = new SimpleSectionAdapter<String>(activity,
                android.R.layout.simple_list_item_1, android.R.id.text1) {
            @Override
            protected ArrayList<String> prepareSections() {
                return new ArrayList<>(Arrays.asList("A", "B"));
            }

            @Override
            protected ArrayList<String> GetDataBySectionName(String sectionName) {
                return new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"));
            }

            @Override
            public View getItemView(int sectionPosition, int listPosition, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                // The value -1 is MATCH_PARENT and each row is 100 pixels high, so the rows have a
                // real height and row 0 can sit above the visible area once row 3 is at the top.
                view.setLayoutParams(new AbsListView.LayoutParams(-1, 100));
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The position is recorded before the call is delegated, so every request is seen,
                // including one made only for drawing.
                asked.add(position);
                return super.getView(position, convertView, parent);
            }
        };
        PinnedSectionListView list = new PinnedSectionListView(activity);
        activity.setContentView(list);
        list.setAdapter(adapter);
        list.setSelection(3);
        // Running the looper applies the pending layout, so setSelection takes effect and the list
        // has a width and height for the bitmap below.
        shadowOf(Looper.getMainLooper()).idle();
        // This drops the requests made by the first layout, so a 0 found afterwards can only come
        // from the draw.
        asked.clear();
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Row 0 is section A's header, out of view above row 3: it is drawn over the top.
        assertTrue(asked.contains(0));
    }
}
