package ru.raltenex.crca_v_2.app;

/**
 * Resets the activity's "exit already pressed" flag.
 */
class ResetListExitRunnable implements Runnable {

    final CreditListActivity activity;

    ResetListExitRunnable(CreditListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // After this runs, exitPressed is false again. The activity stays referenced until then.
        activity.exitPressed = false;
    }
}
