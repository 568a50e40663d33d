package com.obretro.ui.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.utility.ImageLoader;

/**
 * Gives a list row its ViewHolder: a new row is inflated from the layout and tagged with its
 * holder, a recycled row hands back the holder it carries.
 */
public class ViewHolderHelper {

    public static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            itemView.setTag(holder);
            return holder;
        }
        return (ViewHolder) convertView.getTag();
    }

    /**
     * One row's views, found once by id and kept for the row's later binds.
     */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }

        public View getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return view;
        }

        public ViewHolder setText(int viewId, CharSequence text) {
            ((TextView) getView(viewId)).setText(text);
            return this;
        }

        public ViewHolder setTextColor(int viewId, int color) {
            ((TextView) getView(viewId)).setTextColor(color);
            return this;
        }

        public ViewHolder setVisibility(int viewId, int visibility) {
            getView(viewId).setVisibility(visibility);
            return this;
        }

        public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
            return this;
        }

        /**
         * Sets the plain tag of the view, which its click listener reads back with getTag().
         */
        public ViewHolder setTag(int viewId, Object tag) {
            getView(viewId).setTag(tag);
            return this;
        }

        public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
            ((ImageView) getView(viewId)).setImageDrawable(drawable);
            return this;
        }

        /**
         * Loads the image at url into the ImageView.
         */
        public ViewHolder setImageUrl(int viewId, String url) {
            ImageLoader.load(itemView.getContext(), (ImageView) getView(viewId), url);
            return this;
        }

        public ViewHolder setBackgroundResource(int viewId, int resId) {
            getView(viewId).setBackgroundResource(resId);
            return this;
        }

        public ViewHolder setBackground(int viewId, Drawable drawable) {
            getView(viewId).setBackgroundDrawable(drawable);
            return this;
        }
    }
}
