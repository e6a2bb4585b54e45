package ru.raltenex.crca_v_2.app;

import listener.ItemClickListener;

import android.view.View;

class GrafikItemClickListener implements ItemClickListener {
    final GrafikActivity activity;

    GrafikItemClickListener(GrafikActivity activity) {
        this.activity = activity;
    }

    /**
     * Every tap passes the fixed tag "1" to handleItemClick. Long clicks do nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        this.activity.handleItemClick(view, "1", position);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
