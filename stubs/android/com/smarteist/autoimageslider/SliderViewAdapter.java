/*
 * Stand-in for com.smarteist.autoimageslider.SliderViewAdapter (autoimageslider library, not
 * served here). This is a stand-in, not the real library.
 *
 * Supplies the pages of a SliderView: getCount() pages, each made by onCreateViewHolder and
 * filled by onBindViewHolder. notifyDataSetChanged() makes the slider build its pages again.
 */
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    private SliderView slider;

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public void notifyDataSetChanged() {
        if (slider != null) {
            slider.rebuildPages();
        }
    }

    void attach(SliderView slider) {
        this.slider = slider;
    }

    /** Makes and binds the page at this position. */
    View createPage(ViewGroup parent, int position) {
        VH holder = onCreateViewHolder(parent);
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }
}
