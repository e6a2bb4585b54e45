/*
 * Watches the controller's TextView and locks further input through setInputLocked(true) once the
 * text after the first dot grows too long.
 */
package ru.raltenex.crca_v_2.app;

import android.text.Editable;
import android.text.TextWatcher;

class DecimalTextWatcher implements TextWatcher {
    final DecimalInputController controller;

    DecimalTextWatcher(DecimalInputController controller) {
        this.controller = controller;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!controller.textView.getText().toString().equalsIgnoreCase("")) {
            String text = controller.textView.getText().toString().trim();
            // The substring keeps the dot, so with decimalPlaces 2 the text "1.2" gives ".2"
            // (length 2, no lock), while "1.23" gives ".23" (length 3), which locks.
            int indexOf = text.indexOf(".");
            // Lock further input once the fractional part exceeds the allowed length
            if (indexOf >= 0 && text.substring(indexOf).length() > controller.decimalPlaces) {
                controller.setInputLocked(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
