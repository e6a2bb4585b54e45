/*
 * Routes a click on any view it is set on to the owning PieChartActivity's onBackPressed, so the
 * tap acts like the back key.
 */
package ru.raltenex.crca_v_2.app;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final PieChartActivity activity;

    BackButtonListener(PieChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
