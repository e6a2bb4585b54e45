/*
 * Forwards a click on the view it is attached to into the about screen's onBackPressed.
 */
package ru.raltenex.crca_v_2.app;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    BackClickListener(AboutActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
