/*
 * When run, clears MainActivity's exitPending flag and does nothing else.
 */
package ru.raltenex.crca_v_2.app;

class ResetFlagRunnable implements Runnable {
    final MainActivity activity;

    ResetFlagRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
