/*
 * Accepts input unchanged: returning null from filter tells Android to keep the source text as
 * typed.
 */
package ru.raltenex.crca_v_2.app;

import android.text.InputFilter;
import android.text.Spanned;

class UnlockedInputFilter implements InputFilter {
    final DecimalInputController controller;

    UnlockedInputFilter(DecimalInputController controller) {
        this.controller = controller;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
