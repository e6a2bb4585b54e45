package ru.raltenex.crca_v_2.app;

import listener.ItemClickListener;

import android.view.View;

/**
 * Opens the per-item deleted-credit popup menu.
 */
class DelCreditItemListener implements ItemClickListener {

    final DelCreditListActivity activity;

    DelCreditItemListener(DelCreditListActivity activity) {
        this.activity = activity;
    }

    /**
     * position indexes deletedIds and deletedNames directly, so those lists must stay in adapter
     * order.
     */
    @Override
    public void onLongItemClick(View view, int position) {
        // show the popup menu for the deleted credit row
        String creditId = activity.deletedIds.get(position);
        String creditName = activity.deletedNames.get(position);
        activity.showPopupMenu(view, creditId, position, creditName);
    }

    /**
     * Short taps are ignored; only a long press opens the menu.
     */
    @Override
    public void onItemClick(View view, int position) {
    }
}
