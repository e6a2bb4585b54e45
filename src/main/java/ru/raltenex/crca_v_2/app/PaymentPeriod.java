/*
 * Lists the payment frequencies, each with a string resource label, a numeric code and a text key.
 * Codes 0–3 follow the order of the frequency cases in SaveLoanClickListener.
 */
package ru.raltenex.crca_v_2.app;

import ru.raltenex.crca.R;

public enum PaymentPeriod {
    ONCE(R.string.once, 0, "once"),
    MONTHLY(R.string.monthly, 1, "monthly"),
    QUARTERLY(R.string.quarterly, 2, "quarterly"),
    ANNUALLY(R.string.annually, 3, "annually");
    Integer code;
    String key;
    int labelResId;

    PaymentPeriod(int labelResId, Integer code, String key) {
        this.labelResId = labelResId;
        this.code = code;
        this.key = key;
    }

    public int getLabelResId() {
        return this.labelResId;
    }

    @Override
    public String toString() {
        // Returns the resource id as decimal digits, not the label text itself.
        return String.valueOf(getLabelResId());
    }
}
