/*
 * Blocks every insertion while set on the controller's TextView.
 */
package ru.raltenex.crca_v_2.app;

import android.text.InputFilter;
import android.text.Spanned;

class LockedInputFilter implements InputFilter {
    final DecimalInputController controller;

    LockedInputFilter(DecimalInputController controller) {
        this.controller = controller;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source is a deletion; returning the existing dest range keeps that range
        // unchanged.
        if (source.length() < 1) {
            return dest.subSequence(dstart, dend);
        }
        return "";
    }
}
