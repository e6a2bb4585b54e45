package ru.raltenex.crca_v_2.app;

import android.view.MenuItem;
import android.view.View;

import ru.raltenex.crca.R;

/**
 * Handles the deleted-credit popup menu (delete forever / recover).
 */
class DeletedCreditMenuListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {

    final DelCreditListActivity owner;
    final String creditId;
    final int position;

    DeletedCreditMenuListener(DelCreditListActivity owner, String creditId, int position) {
        this.owner = owner;
        this.creditId = creditId;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Unlike the main list's delete, this removes the credit for good, together with its
            // early, insurance and commission rows.
            case R.id.deleteForever:
                // permanently remove the credit and all its sub-tables
                CreditDatabase.deleteCredit(owner.database, creditId);
                // drop the row from the recycler and refresh it
                owner.deletedNames.remove(position);
                // All five lists lose the same index, so names, sums, rates, terms and ids stay
                // paired.
                owner.deletedSums.remove(position);
                owner.deletedRates.remove(position);
                owner.deletedTerms.remove(position);
                owner.deletedIds.remove(position);
                owner.adapter.notifyDataSetChanged();
                // swap in the empty-bin placeholder if nothing is left
                if (owner.deletedTerms.size() == 0) {
                    owner.recyclerView.setVisibility(View.GONE);
                    owner.emptyView.setVisibility(View.VISIBLE);
                    // The bin uses its own empty text and hides the image shown for the main list.
                    owner.emptyView.setText(owner.getResources().getText(R.string.emptyListInRecycle));
                    owner.emptyImage.setVisibility(View.GONE);
                    owner.emptyLayout.setVisibility(View.VISIBLE);
                }
                return true;
            case R.id.recover:
                // flip the status back to open and drop the row from the bin list
                CreditDatabase.markOpen(owner.database, creditId);
                owner.deletedNames.remove(position);
                owner.deletedSums.remove(position);
                owner.deletedRates.remove(position);
                owner.deletedTerms.remove(position);
                owner.deletedIds.remove(position);
                owner.adapter.notifyDataSetChanged();
                // swap in the empty-bin placeholder if the list is now empty
                if (owner.deletedTerms.size() == 0) {
                    owner.recyclerView.setVisibility(View.GONE);
                    owner.emptyView.setVisibility(View.VISIBLE);
                    owner.emptyView.setText(owner.getResources().getText(R.string.emptyListInRecycle));
                    owner.emptyImage.setVisibility(View.GONE);
                    owner.emptyLayout.setVisibility(View.VISIBLE);
                }
                return true;
            default:
                // Unknown items are left to other handlers.
                return false;
        }
    }
}
