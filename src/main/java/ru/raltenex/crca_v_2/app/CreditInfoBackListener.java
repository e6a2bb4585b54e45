/*
 * Passes a click on whatever view it is attached to on to the given activity's back-press
 * handling, so the view acts as a back button.
 */
package ru.raltenex.crca_v_2.app;

import android.view.View;

class CreditInfoBackListener implements View.OnClickListener {

    final CreditInfoActivity activity;

    CreditInfoBackListener(CreditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
