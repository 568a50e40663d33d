/*
 * Binds a list of ChatMessage objects to rows inflated from the given layout. It reuses recycled
 * rows through a ViewHolder kept in each row's tag. getView leaves all content to the message's
 * showMessage. A reused row still holds the views of the message it showed before, so showMessage
 * has to reset every part of the holder.
 */
package com.obretro.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.im.model.ChatMessage;

import java.util.List;

/** The rows of the IM chat: each message shows itself in the row's left or right bubble. */
public class MessageAdapter extends ArrayAdapter<ChatMessage> {

    private final int resourceId;

    public MessageAdapter(Activity context, int resource, List<ChatMessage> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // parent is passed with attachToRoot false, so the row gets the layout's own layout
            // params while the list stays the one that attaches it.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row must have been inflated by this adapter, because its tag is cast
            // straight to ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem has to return a message here, so a null entry in the list would throw.
        getItem(position).showMessage(holder, getContext());
        return convertView;
    }

    /** The views of a row of item_message. */
    public static class ViewHolder {
        public final TextView time;
        public final View leftPanel;
        public final TextView sender;
        public final FrameLayout leftMessage;
        public final View rightPanel;
        public final FrameLayout rightMessage;
        public final TextView rightDesc;
        public final View error;

        /**
         * Each view is looked up once per inflated row. If an id is missing from the layout, that
         * field stays null.
         */
        ViewHolder(View row) {
            time = (TextView) row.findViewById(R.id.imMsgTime);
            leftPanel = row.findViewById(R.id.imLeftPanel);
            sender = (TextView) row.findViewById(R.id.imSender);
            leftMessage = (FrameLayout) row.findViewById(R.id.imLeftMessage);
            rightPanel = row.findViewById(R.id.imRightPanel);
            rightMessage = (FrameLayout) row.findViewById(R.id.imRightMessage);
            rightDesc = (TextView) row.findViewById(R.id.imRightDesc);
            error = row.findViewById(R.id.imSendError);
        }
    }
}
