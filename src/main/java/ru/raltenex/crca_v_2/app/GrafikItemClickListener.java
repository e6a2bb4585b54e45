package ru.raltenex.crca_v_2.app;

import listener.ItemClickListener;

import android.content.Context;
import android.view.View;

class GrafikItemClickListener implements ItemClickListener {
    final GrafikActivity activity;

    GrafikItemClickListener(GrafikActivity activity) {
        this.activity = activity;
    }

    /**
     * Every tap passes the open credit's id ("creditId" of "loanPrefs", -1 when unsaved) to
     * showRowMenu. Long clicks do nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        this.activity.showRowMenu(view, String.valueOf(activity.getSharedPreferences("loanPrefs",
                Context.MODE_PRIVATE).getInt("creditId", -1)), position);
    }

    @Override
    public void onLongItemClick(View view, int position) {

    }
}
