package ru.raltenex.crca_v_2.app;

import android.util.Log;

import sdk.callback.event.CodeListener;

class IntLogListener implements CodeListener {
    final MainActivity activity;

    IntLogListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Logs each received code at debug level under MainActivity's name.
     */
    @Override
    public void onCode(int i) {
        Log.d(MainActivity.class.getName(), Integer.toString(i));
    }
}
