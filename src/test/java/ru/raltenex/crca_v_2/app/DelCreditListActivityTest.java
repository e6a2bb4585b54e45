/*
 * Robolectric tests of DelCreditListActivity, the bin that lists credits marked deleted. A deleted
 * credit is set up by saving it with one early, one insurance and one commission payment and then
 * calling `markDeleted`. That way a permanent delete can be checked across `credits`, `dosrochka`
 * and `komissiya`. The popup's delete forever and recover items, the empty message, the drawer and
 * the double Back exit are driven through the views.
 */
package ru.raltenex.crca_v_2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.raltenex.crca_v_2.app.Screens.*;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import ru.raltenex.crca.R;

@RunWith(RobolectricTestRunner.class)
public class DelCreditListActivityTest {

    private static int deleted(String name) {
        // Each payment kind gets one row at a different period: early at 0, insurance at 1,
        // commission at 2.
        int id = saveCredit(name, "100000", "0.12", "12", "5 March 2026",
                payments(0, "1000"), payments(1, "50"), payments(2, "20"));
        // Only the status changes here; the payments stay until the credit is deleted for good.
        CreditDatabase.markDeleted(db(), String.valueOf(id));
        return id;
    }

    /**
     * Counts the rows of a query that takes the id as its single parameter.
     */
    private static int count(String sql, int id) {
        try (Cursor c = db().rawQuery(sql, new String[]{String.valueOf(id)})) {
            return c.getCount();
        }
    }

    @Test
    public void binListsDeletedCreditsAndDeletesForeverWithTheirPayments() throws Exception {
        // An open credit that must not appear in the bin and must survive the permanent delete.
        int kept = saveCredit("Open", "1000", "0.1", "6", "", new HashMap<>(), new HashMap<>(), new HashMap<>());
        int gone = deleted("Old");
        DelCreditListActivity bin = start(DelCreditListActivity.class, new Intent());
        assertEquals(Arrays.asList("Old"), bin.deletedNames);
        // The add button is hidden in the bin as INVISIBLE, so it still takes its space in the
        // layout.
        assertEquals(View.INVISIBLE, bin.findViewById(R.id.fabAddCredit).getVisibility());

        row(bin.recyclerView, 0).performLongClick();
        pick(R.id.deleteForever);
        // Delete forever removes the credit's row and its rows in both payment tables.
        assertEquals(0, count("SELECT * FROM credits WHERE _id = ?", gone));
        assertEquals(0, count("SELECT * FROM dosrochka WHERE creditId = ?", gone));
        assertEquals(0, count("SELECT * FROM komissiya WHERE creditId = ?", gone));
        assertEquals(1, count("SELECT * FROM credits WHERE _id = ?", kept));
        // With its last entry gone, the bin shows its empty text.
        assertEquals(bin.getString(R.string.emptyListInRecycle), bin.emptyView.getText().toString());
        assertEquals(View.VISIBLE, bin.emptyView.getVisibility());
    }

    @Test
    public void recoverPutsTheCreditBackInTheList() throws Exception {
        deleted("Old");
        DelCreditListActivity bin = start(DelCreditListActivity.class, new Intent());
        row(bin.recyclerView, 0).performLongClick();
        // Recover takes the credit out of the bin and back into the open list.
        pick(R.id.recover);
        assertTrue(bin.deletedNames.isEmpty());
        assertEquals(Arrays.asList("Old"), start(CreditListActivity.class, new Intent()).creditNames);
    }

    @Test
    public void emptyBinSaysSoItsDrawerOpensTheListAndBackTwiceExits() {
        DelCreditListActivity bin = start(DelCreditListActivity.class, new Intent());
        ((NavigationView) bin.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.listCredits, 0);
        assertEquals(CreditListActivity.class.getName(), next(bin).getComponent().getClassName());
        assertEquals(bin.getString(R.string.emptyListInRecycle), bin.emptyView.getText().toString());
        // The empty bin shows the text but keeps the image GONE.
        assertEquals(View.GONE, bin.emptyImage.getVisibility());
        // Same two-press exit as the list, with `ResetBinExitRunnable` clearing the flag.
        bin.onBackPressed();
        assertFalse(bin.isFinishing());
        bin.onBackPressed();
        assertTrue(bin.isFinishing());
    }
}
