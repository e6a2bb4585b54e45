package ru.raltenex.crca_v_2.app;

/**
 * Resets the activity's "exit already pressed" flag.
 */
class ResetBinExitRunnable implements Runnable {

    final DelCreditListActivity activity;

    ResetBinExitRunnable(DelCreditListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // As in the credit list, this clears exitPressed; the activity stays referenced until this
        // runs.
        activity.exitPressed = false;
    }
}
