/*
 * Handles taps on the credit list held by CreditListActivity. Both kinds of tap map the row
 * position to an id and a name through the activity's parallel creditIds and creditNames lists,
 * then fetch the stored fields with CreditDatabase.getCreditDetails. A short tap opens
 * MainActivity in edit mode with those fields as string extras and records the chosen credit in
 * the loanPrefs preferences. A long tap hands the same data to the activity's popup menu.
 */
package ru.raltenex.crca_v_2.app;

import listener.ItemClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.util.HashMap;

/**
 * Слушатель нажатий на элементы списка.
 */
class CreditItemClickListener implements ItemClickListener {
    final CreditListActivity activity;

    CreditItemClickListener(CreditListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        String creditName, selectedCreditId;
        // position indexes both creditIds and creditNames, so the two lists must stay the same
        // length and in the same order as the rows shown.
        selectedCreditId = activity.creditIds.get(position);
        creditName = activity.creditNames.get(position);
        HashMap<String, String> creditData;
        creditData = CreditDatabase.getCreditDetails(activity.database, selectedCreditId);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("creditName", creditName);
        intent.putExtra("creditId", selectedCreditId);
        intent.putExtra("editCredit", "true");
        // The stored rate is a fraction and the form takes percent, so it is scaled by 100:
        // "0.125" becomes "12.5". The creditStavka value must parse as a double, or parseDouble
        // throws.
        intent.putExtra("stavka",
                String.valueOf(Double.parseDouble(creditData.get("creditStavka")) * 100));
        intent.putExtra("srok", creditData.get("creditSrok"));
        intent.putExtra("summa", creditData.get("creditSumma"));
        intent.putExtra("creditId", selectedCreditId);
        intent.putExtra("isAnnuitent",
                creditData.get("creditType"));
        intent.putExtra("creditDatePlatezh", creditData.get("creditDatePlatezh"));
        // MainActivity removes creditId from these preferences when it is not opened in edit mode,
        // so this entry marks the credit being edited. The id must be a decimal integer string, or
        // parseInt throws.
        SharedPreferences.Editor settings = activity.getSharedPreferences("loanPrefs",
                Context.MODE_PRIVATE).edit();
        settings.putString("credit_name", creditName);
        settings.putInt("creditId", Integer.parseInt(selectedCreditId));
        // commit writes synchronously, so the preferences are stored before MainActivity starts.
        settings.commit();
        activity.startActivity(intent);
    }

    /**
     * Same lookup as onItemClick, then the row's data goes to showPopupMenu.
     */
    @Override
    public void onLongItemClick(View v, int position) {
        String creditName, selectedCreditId;
        selectedCreditId = activity.creditIds.get(position);
        creditName = activity.creditNames.get(position);
        HashMap<String, String> creditData;
        creditData = CreditDatabase.getCreditDetails(activity.database, selectedCreditId);

        activity.showPopupMenu(v, selectedCreditId, position, creditName, creditData);
    }
}
