/*
 * Clears the owning controller's input lock whenever a delete-key event arrives.
 */
package ru.raltenex.crca_v_2.app;

import android.view.KeyEvent;
import android.view.View;

/**
 * Backspace listener method, resets input lock
 */
class BackspaceKeyListener implements android.view.View.OnKeyListener {

    final DecimalInputController owner;

    BackspaceKeyListener(DecimalInputController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // unlock input on backspace
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            owner.setInputLocked(false);
        }
        // Returning false leaves the event unconsumed, so the field still deletes the character.
        return false;
    }
}
