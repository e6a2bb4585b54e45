package ru.raltenex.crca_v_2.app;

import android.content.DialogInterface;

/**
 * Dialog click listener that only calls back into the credit list activity.
 */
class CreditNameCancelListener implements DialogInterface.OnClickListener {

    final CreditListActivity activity;

    CreditNameCancelListener(CreditListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Whichever button was pressed, only the FAB rotation is reset; nothing is saved or
        // changed.
        activity.resetFabRotation();
    }
}
