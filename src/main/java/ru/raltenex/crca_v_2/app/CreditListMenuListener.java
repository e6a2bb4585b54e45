package ru.raltenex.crca_v_2.app;

import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.text.ParseException;
import java.util.HashMap;

import ru.raltenex.crca.R;

/**
 * Handles the credit popup menu (delete / edit / more / save-pdf).
 */
class CreditListMenuListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {

    final CreditListActivity owner;
    final String creditId;
    final int position;
    final HashMap creditData;
    final String creditName;

    CreditListMenuListener(CreditListActivity owner, String creditId, int position,
                           HashMap creditData, String creditName) {
        this.owner = owner;
        this.creditId = creditId;
        this.position = position;
        this.creditData = creditData;
        this.creditName = creditName;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // This is a soft delete: the row only gets the deleted status and stays in the
            // database with its payment rows.
            case R.id.delete:
                // flag the credit as deleted so it moves to the bin
                CreditDatabase.markDeleted(owner.database, creditId);
                // remove it from the on-screen list and refresh the recycler
                owner.creditNames.remove(position);
                // The six lists are parallel and must all lose the same index. Otherwise later
                // rows would pair a name with another credit's figures.
                owner.creditSums.remove(position);
                owner.creditRates.remove(position);
                owner.creditTerms.remove(position);
                owner.creditIds.remove(position);
                owner.paymentDates.remove(position);
                owner.adapter.notifyDataSetChanged();
                // confirm the deletion to the user
                android.widget.Toast toast = android.widget.Toast.makeText(owner.getApplicationContext(),
                        owner.getResources().getText(R.string.credit_delete), android.widget.Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // if the list is now empty, swap in the empty-list placeholder
                if (owner.creditTerms.size() == 0) {
                    owner.recyclerView.setVisibility(View.GONE);
                    owner.emptyView.setVisibility(View.VISIBLE);
                    owner.emptyImage.setVisibility(View.VISIBLE);
                    owner.emptyLayout.setVisibility(View.VISIBLE);
                }
                return true;
            case R.id.edit:
                // show the save dialog in edit mode for this credit
                owner.showSaveDialog(true, creditId, position, creditName);
                return true;
            case R.id.more:
                Intent intent = new Intent(owner, PieChartActivity.class);

                // The stored rate is a fraction and is sent as a percent string, which
                // PieChartActivity divides by 100 again: 0.25 is sent as "25.0". A missing
                // "creditStavka" makes parseDouble throw.
                intent.putExtra("stavka", String.valueOf(Double.parseDouble((String) creditData.get("creditStavka")) * 100));
                intent.putExtra("srok", (String) creditData.get("creditSrok"));
                intent.putExtra("summa", (String) creditData.get("creditSumma"));
                intent.putExtra("creditId", creditId);
                // The type is passed through as stored; PieChartActivity treats only "true" as
                // annuity.
                intent.putExtra("isAnnuitent", (String) creditData.get("creditType"));
                owner.startActivity(intent);
                return true;
            case R.id.savePdf:
                // Below API 19 the item does nothing but still counts as handled. A ParseException
                // is only printed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        owner.shareLoanPdf(creditId);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            default: {
                // Returning false leaves unknown items to other handlers.
                return false;
            }
        }
    }
}
