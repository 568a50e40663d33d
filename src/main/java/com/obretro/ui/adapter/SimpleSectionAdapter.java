/*
 * Flattens named sections and their entries into one ArrayAdapter list, where each header row is
 * followed by its entries. The list can pin headers and look up sections for fast scrolling.
 * generateDataset builds both the flat list and the sections array of header items, and records on
 * every row its section index and flat position. Subclasses supply the section names, each
 * section's entries and the entry views. Headers are drawn with ArrayAdapter's own view.
 */
package com.obretro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedSectionListView;

import java.util.ArrayList;

public class SimpleSectionAdapter<T> extends ArrayAdapter<Item<T>> implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    private Item<String>[] sections;
	Context mContext = null;
    public SimpleSectionAdapter(Context context, int resource,
            int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mContext =context;

        // generateDataset runs from this constructor. The overridden prepareSections and
        // GetDataBySectionName are therefore called before any subclass field initialisers have
        // run, so they must not depend on them.
        generateDataset();
    }
    
    /**
     * Clears the list and rebuilds it. Positions count headers and entries together: for section A
     * with two entries and section B with one, A is at 0, its entries at 1 and 2, B at 3 and its
     * entry at 4. So sections[1].listPosition is 3.
     */
    public void generateDataset(){

    	clear();
        //get all section names
        ArrayList<String> strSections = prepareSections();
        sections = new Item[strSections.size()];
        int sectionPos = 0;
        int wholePos = 0;
        for (int i = 0; i < strSections.size(); i++) {
            Item section = new Item<String>(Item.SECTION,strSections.get(i));
            section.sectionPosition = sectionPos;
            section.listPosition = wholePos++;
            sections[sectionPos] = section;
            add(section);
            ArrayList<T> secData = GetDataBySectionName((String) section.mItem);
            for (int j = 0; j < secData.size(); j++) {
                Item item = new Item<T>(Item.ITEM, secData.get(j));
                item.sectionPosition = sectionPos;
                item.listPosition = wholePos++;
                add(item);
            }
            sectionPos++;
        }
    	
    }
    
    protected ArrayList<T> GetDataBySectionName(String sectionName) {
    	return null;
    }
    protected ArrayList<String> prepareSections() {
        return null;
	}
    
    /**
     * Builds the view for an entry row. getItemData turns listPosition back into the entry itself.
     */
    public View getItemView(int sectionPosition,int listPosition , View convertView, ViewGroup parent)
    {
    	return null;
    }

    /** The entry that generateDataset placed at this list position. */
    @SuppressWarnings("unchecked")
    protected T getItemData(int listPosition) {
        return (T) getItem(listPosition).mItem;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Item item = getItem(position);
        View view = null;
        if (item.type == Item.SECTION) {
            // The view ArrayAdapter inflates is cast directly to TextView, so the header layout's
            // root must be a TextView.
            view = super.getView(position, convertView, parent);
            ((TextView) view).setText((String) item.mItem);
        } else {
           view = getItemView(item.sectionPosition,item.listPosition,convertView,parent);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // The two view types match Item.ITEM (0) and Item.SECTION (1), which getItemViewType
        // returns directly. Recycled views are therefore never passed between header rows and
        // entry rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == Item.SECTION;
    }


    @Override
    public Item[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
    	int sec = section;
    	// A section index past the end is clamped to the last section. For example, 5 with 3
    	// sections reads section 2.
    	if (section >= sections.length){
    		sec = sections.length -1;
    	}
        return sections[sec].listPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
    	int pos = position;
    	// A position past the end is clamped to the last row, and that row's section index is
    	// returned.
    	if (position >= getCount()){
    		pos = getCount() -1;
    	}
        return getItem(pos).sectionPosition;
    }
}
