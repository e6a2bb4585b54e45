package ru.raltenex.crca_v_2.app;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Locks input of the owner once its text reaches the maximum length
 */
class MaxLengthTextWatcher implements android.text.TextWatcher {

    final DecimalInputController owner;

    MaxLengthTextWatcher(DecimalInputController owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // lock input once the text reaches the maximum length
        if (!owner.textView.getText().toString().equalsIgnoreCase("")
                && owner.textView.getText().toString().trim().length() >= owner.maxLength) {
            // This watcher only locks; unlocking happens in BackspaceKeyListener on delete.
            owner.setInputLocked(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
