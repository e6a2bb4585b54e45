/*
 * Handles confirmation of the insurance-payment dialog. It validates the entered amount and writes
 * it into activity.insurancePayments under zero-based month keys, according to the chosen
 * frequency. It then rebuilds the schedule table and, if the open credit has a stored id, saves
 * the credit with the loan parameters from the launching intent's extras.
 */
package ru.raltenex.crca_v_2.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import java.math.BigDecimal;
import java.text.ParseException;

class SaveLoanClickListener implements DialogInterface.OnClickListener {

    final GrafikActivity activity;
    final EditText amountField;
    final Spinner startMonthSpinner;
    final Spinner frequencySpinner;

    SaveLoanClickListener(GrafikActivity activity, EditText amountField,
                          Spinner startMonthSpinner, Spinner frequencySpinner) {
        this.activity = activity;
        this.amountField = amountField;
        this.startMonthSpinner = startMonthSpinner;
        this.frequencySpinner = frequencySpinner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // An empty amount marks the field with an error and reopens the dialog through
        // showInsuranceDialog; nothing is stored and the FAB menu is left as it is.
        if (amountField.getText().toString().equals("")) {
            amountField.setError("Name Required");
            activity.showInsuranceDialog();
        } else {
            String startMonth = startMonthSpinner.getSelectedItem().toString();
            int paymentFrequency = frequencySpinner.getSelectedItemPosition();
            double paymentAmount;
            String paymentStr = amountField.getText().toString();
            try {
                paymentAmount = Double.parseDouble(paymentStr);
            } catch (NumberFormatException nfe) {
                // A non-numeric amount shows a toast and returns before any map change, so the
                // table and stored credit stay as they were.
                activity.showInvalidParamToast();
                return;
            }
            // The selected start month is read as 1-based; every key written below is month minus
            // one.
            int firstMonth = Integer.parseInt(startMonth);
            // 0 - once, 1 - monthly, 2 - quarterly, 3 - annually
            switch (paymentFrequency) {
                case 0:
                    activity.insurancePayments.put(firstMonth - 1, BigDecimal.valueOf(paymentAmount));
                    break;
                case 1:
                    for (int month = firstMonth; month < activity.termMonths + 1; month++) {
                        activity.insurancePayments.put(month - 1, BigDecimal.valueOf(paymentAmount));
                    }
                    break;
                case 2:
                    for (int month = firstMonth; month < activity.termMonths + 1; month += 3) {
                        activity.insurancePayments.put(month - 1, BigDecimal.valueOf(paymentAmount));
                    }
                    break;
                case 3:
                    for (int month = firstMonth; month < activity.termMonths + 1; month += 12) {
                        activity.insurancePayments.put(month - 1, BigDecimal.valueOf(paymentAmount));
                    }
                    break;
            }
            try {
                // All three payment maps go into the rebuild; a ParseException is only printed,
                // and saving still proceeds.
                activity.rebuildTable(activity.earlyPayments, activity.insurancePayments, activity.commissionPayments);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            BigDecimal summa = BigDecimal.valueOf(activity.getIntent().getExtras().getDouble("summaKr"));
            BigDecimal stavka = BigDecimal.valueOf(activity.getIntent().getExtras().getDouble("stavkaKr"));
            Integer srok = activity.getIntent().getExtras().getInt("srokKr");
            Boolean isAnnuitent = activity.getIntent().getExtras().getBoolean("isAnnuitent");
            SharedPreferences settings = activity.getSharedPreferences("loanPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = activity.getSharedPreferences("loanPrefs", Context.MODE_PRIVATE).edit();
            int loanID = settings.getInt("creditId", -1);
            // The creditId of -1 marks an unsaved credit, which is not written through saveCredit
            // here.
            if (loanID != -1) {
                CreditDatabase.saveCredit(settings, activity.database, activity.earlyPayments, editor,
                        activity.creditName, summa.toString(), stavka.toString(), srok.toString(),
                        isAnnuitent.toString(), "credit_status_open",
                        activity.startDate, activity.insurancePayments, activity.commissionPayments);
            }
            activity.toggleFabMenu();
            activity.collapseFab();
        }
    }
}
