/*
 * Logs the number passed to the rate dialog's button callback at debug level, using MainActivity's
 * class name as the tag.
 */
package ru.raltenex.crca_v_2.app;

import android.util.Log;

import hotchemi.android.rate.OnClickButtonListener;

class IntLogListener implements OnClickButtonListener {
    final MainActivity activity;

    IntLogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickButton(int i) {
        Log.d(MainActivity.class.getName(), Integer.toString(i));
    }
}
