/*
 * Builds a vertical menu of links from a configuration's search-menu entries, with entries sharing
 * a group value shown together as one section. setData clears the old state and views, then
 * populateMenu runs in two passes: it buckets entries by group while recording first-seen group
 * order, then inflates one row per entry into a vertical LinearLayout per group. Each row holds
 * its link as a view tag. onClick reads that tag back and hands it to the ItemClickListener set
 * through setClickEvent.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.ConfigurationInfo;
import com.obretro.utility.DensityUtil;
import com.obretro.utility.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlogMenuLayout extends LinearLayout implements View.OnClickListener {

    private ItemClickListener clickListener;
    /**
     * Entries of each group, in list order, keyed by group value. ArrayMap does not keep insertion
     * order, so display order comes from groupKeys.
     */
    Map<Integer, List<ConfigurationInfo.SearchmenuEntity.ListEntity>> groupedItems = new ArrayMap<>();
    /**
     * Group values in the order each first appears in the list. For groups [2, 1, 2], this is [2,
     * 1], so group 2's section comes first and holds entries one and three.
     */
    private List<Integer> groupKeys = new ArrayList<>();
    /**
     * Kept so populateMenu can read the search menu that setData supplied.
     */
    private ConfigurationInfo config;

    public BlogMenuLayout(Context context) {
        this(context, null);
    }

    public BlogMenuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlogMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    public void setClickEvent(ItemClickListener listener) {
        this.clickListener = listener;
    }

    private void setupView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.blogbg));
    }

    public void setData(ConfigurationInfo data) {
        this.config = data;
        // A new configuration replaces the menu built from the last one.
        groupedItems.clear();
        groupKeys.clear();
        removeAllViews();
        populateMenu();
    }

    private void populateMenu() {
        ConfigurationInfo.SearchmenuEntity menu = config.getSearchmenu();
        // With no menu or no entries, the layout stays empty because setData has already removed
        // the old views.
        if (menu == null)
            return;

        List<ConfigurationInfo.SearchmenuEntity.ListEntity> list = menu.getList();
        if (list == null || list.isEmpty())
            return;

        //group data
        for (int i = 0; i < list.size(); i++) {
            ConfigurationInfo.SearchmenuEntity.ListEntity item = list.get(i);

            // A group's first entry creates its list and records its key, and later entries
            // append. This is what keeps both insertion orders stable.
            if (!groupedItems.containsKey(item.getGroup())) {
                List<ConfigurationInfo.SearchmenuEntity.ListEntity> groupItem = new ArrayList<>();
                groupItem.add(item);
                groupedItems.put(item.getGroup(), groupItem);
                groupKeys.add(item.getGroup());

            } else {
                List<ConfigurationInfo.SearchmenuEntity.ListEntity> tempList = groupedItems.get(item.getGroup());
                tempList.add(item);
            }
        }

        for (int key = 0; key < groupKeys.size(); key++) {
            List<ConfigurationInfo.SearchmenuEntity.ListEntity> groupItems = groupedItems.get(groupKeys.get(key));

            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(VERTICAL);

            for (int i = 0; i < groupItems.size(); i++) {
                ConfigurationInfo.SearchmenuEntity.ListEntity item = groupItems.get(i);
                // No parent is passed, so the row root's layout_ attributes are not applied. The
                // section's default LinearLayout params are used when the row is added.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_blog_menu_layout, null);

                View divider = view.findViewById(R.id.mDivider);
                ImageView menuIcon = (ImageView) view.findViewById(R.id.menuIcon);
                TextView menuText = (TextView) view.findViewById(R.id.menuText);

                ImageLoader.load(getContext(), menuIcon, item.getImage());

                menuText.setText(item.getText());
                // The link travels on the view itself, so this one listener can serve every row.
                view.setTag(R.id.tag_data, item.getLink());
                view.setOnClickListener(this);

                layout.addView(view);

                // The last row of each section hides its divider. For a section of three rows,
                // only the rows at index 0 and 1 show one.
                if (i == groupItems.size() - 1) {
                    divider.setVisibility(GONE);
                }
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The 10 dp gap above each section is converted to pixels for the current screen
            // density.
            params.topMargin = DensityUtil.dip2px(getContext(), 10.0F);
            addView(layout, params);
        }
    }

    @Override
    public void onClick(View v) {
        String link = (String) v.getTag(R.id.tag_data);
        clickListener.onItemClick(link);
    }

    public interface ItemClickListener {
        void onItemClick(String url);
    }
}
