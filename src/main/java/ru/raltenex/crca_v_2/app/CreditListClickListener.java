/*
 * On a tap, rotates the activity's floating button and opens its save dialog with the arguments
 * false, null, -1 and an empty string.
 */
package ru.raltenex.crca_v_2.app;

import android.view.View;

/**
 * Слушатель нажатия, открывающий диалог сохранения кредита.
 */
class CreditListClickListener implements View.OnClickListener {
    final CreditListActivity activity;

    CreditListClickListener(CreditListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rotateFab();
        activity.showSaveDialog(false, null, -1, "");
    }
}
