/*
 * Robolectric tests that drive CreditListActivity through its views. They cover the empty state,
 * the naming dialog for a new credit, opening a saved credit in MainActivity, the long-press popup
 * (rename, chart, delete, PDF share), the drawer, and the double Back exit. Credits are put
 * straight into the database with `saveCredit`, and the list is started fresh so it loads them.
 * The static `Screens` helpers start activities and reach the current dialog, the popup menu and
 * launched intents.
 */
package ru.raltenex.crca_v_2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.raltenex.crca_v_2.app.Screens.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import ru.raltenex.crca.R;

@RunWith(RobolectricTestRunner.class)
public class CreditListActivityTest {

    /**
     * A 100000 credit at 0.12 over 12 months from 5 March 2026, with no extra payments; returns
     * its id.
     */
    private static int credit(String name) {
        return saveCredit(name, "100000", "0.12", "12", "5 March 2026", new HashMap<>(), new HashMap<>(), new HashMap<>());
    }

    private static String status(int id) {
        // Reads the raw status text, because a delete from the list changes this field rather than
        // removing the row.
        try (Cursor c = db().rawQuery("SELECT credit_status FROM credits WHERE _id = ?", new String[]{String.valueOf(id)})) {
            c.moveToNext();
            return c.getString(0);
        }
    }

    @Test
    public void newCreditIsNamedInTheDialogAndSavedByTheCalculation() {
        CreditListActivity list = start(CreditListActivity.class, new Intent());
        // With no credits, the empty layout is shown and the list is gone.
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());

        list.addButton.performClick();
        AlertDialog first = dialog();
        // OK with an empty name does not go on; another dialog takes the first one's place, as
        // `assertNotSame` shows.
        press(first, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = dialog();
        assertNotSame(first, again);

        ((EditText) again.findViewById(R.id.etCrName)).setText("Car");
        press(again, DialogInterface.BUTTON_POSITIVE);
        // Naming does not save anything yet; it only launches MainActivity with the name as the
        // `creditName` extra.
        Intent intent = next(list);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Car", intent.getStringExtra("creditName"));

        MainActivity main = start(MainActivity.class, intent);
        ((EditText) main.findViewById(R.id.tvSummaCr)).setText("50000");
        ((TextView) main.findViewById(R.id.tvStavkaCr)).setText("10");
        ((TextView) main.findViewById(R.id.tvSrokCr)).setText("6");
        // Pressing the calculate button is what saves the credit, so a freshly started list then
        // shows it.
        clickText(main, R.string.raschet);
        CreditListActivity reloaded = start(CreditListActivity.class, new Intent());
        assertEquals(Arrays.asList("Car"), reloaded.creditNames);
        // The sum is shown with a label and space grouping: 50000 becomes "Сумма: 50 000".
        assertEquals(Arrays.asList("Сумма: 50 000"), reloaded.creditSums);
    }

    @Test
    public void tappingACreditOpensItFilledFromTheDatabase() {
        int id = credit("Flat");
        CreditListActivity list = start(CreditListActivity.class, new Intent());
        View row = row(list.recyclerView, 0);
        assertEquals("Flat", ((TextView) row.findViewById(R.id.creditName)).getText().toString());
        // The stored rate 0.12 is shown as a percent, 12.0%, and the 12-month term gets a month
        // suffix.
        assertEquals("12.0%", ((TextView) row.findViewById(R.id.creditRate)).getText().toString());
        assertEquals("12 мес.", ((TextView) row.findViewById(R.id.creditTerm)).getText().toString());
        row.performClick();

        Intent intent = next(list);
        // `editCredit` is passed as the string "true", while the tapped credit's id goes to prefs
        // as `creditId`, not into the intent.
        assertEquals("true", intent.getStringExtra("editCredit"));
        assertEquals(id, list.getSharedPreferences("loanPrefs", 0).getInt("creditId", -1));
        MainActivity main = start(MainActivity.class, intent);
        assertEquals("Flat", main.getTitle().toString());
        // MainActivity fills its fields from the database through that id: the sum with grouping,
        // the rate back as a percent, and the date string unchanged.
        assertEquals("100 000", text(main, R.id.tvSummaCr));
        assertEquals("12.0", text(main, R.id.tvStavkaCr));
        assertEquals("5 March 2026", text(main, R.id.editTextDateCredit));
    }

    @Test
    public void popupDeletesToTheBinRenamesAndOpensTheChart() throws Exception {
        int id = credit("Flat");
        CreditListActivity list = start(CreditListActivity.class, new Intent());
        row(list.recyclerView, 0).performLongClick();
        pick(R.id.edit);
        AlertDialog rename = dialog();
        ((EditText) rename.findViewById(R.id.etCrName)).setText("");
        // An empty name is refused, and a new dialog opens with the old name put back.
        press(rename, DialogInterface.BUTTON_POSITIVE);
        rename = dialog();
        EditText name = rename.findViewById(R.id.etCrName);
        assertEquals("Flat", name.getText().toString());
        name.setText("House");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("House"), list.creditNames);
        // Renaming updates the list in place and launches nothing.
        assertNull(next(list));

        row(list.recyclerView, 0).performLongClick();
        pick(R.id.more);
        // The more item opens the pie chart and passes the rate as a percent string.
        Intent chart = next(list);
        assertEquals(PieChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("12.0", chart.getStringExtra("stavka"));

        saveCredit("Car", "5000", "0.1", "6", "20 May 2026", new HashMap<>(), new HashMap<>(), new HashMap<>());
        list = start(CreditListActivity.class, new Intent());
        // Car's date is kept so that, after Flat is deleted, the single remaining row at index 0
        // can be shown to be Car's.
        String carDate = list.paymentDates.get(1);
        row(list.recyclerView, 0).performLongClick();
        pick(R.id.delete);
        assertEquals(list.getString(R.string.credit_delete), ShadowToast.getTextOfLatestToast());
        // The popup delete only marks the status, so the credit can still be found by the bin.
        assertEquals("credit_status_delete", status(id));
        assertEquals(carDate, ((TextView) row(list.recyclerView, 0).findViewById(R.id.creditPaymentDate)).getText().toString());

        // Deleting the last credit empties the list and brings the empty layout back.
        row(list.recyclerView, 0).performLongClick();
        pick(R.id.delete);
        assertTrue(list.creditNames.isEmpty());
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
    }

    @Test
    public void savePdfSharesTheScheduleThroughTheFileProvider() throws Exception {
        freshFileProvider();
        credit("Flat");
        CreditListActivity list = start(CreditListActivity.class, new Intent());
        row(list.recyclerView, 0).performLongClick();
        // Save PDF writes `loan.pdf` into the app's files directory and offers it through a share
        // chooser.
        pick(R.id.savePdf);

        Intent chooser = next(list);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's FileProvider authority, not a file path.
        assertEquals("ru.raltenex.crca.fileprovider", uri.getAuthority());
        File pdf = new File(list.getFilesDir(), "loan.pdf");
        assertTrue(pdf.length() > 0);
    }

    @Test
    public void drawerOpensNewCreditAndBackTwiceExits() {
        CreditListActivity list = start(CreditListActivity.class, new Intent());
        ((NavigationView) list.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.new_credit, 0);
        // The drawer's new credit item launches MainActivity.
        assertEquals(MainActivity.class.getName(), next(list).getComponent().getClassName());
        // The first Back only sets `exitPressed`. A second Back while it is still set finishes the
        // activity, and `ResetListExitRunnable` is what clears it.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void nextPaymentDateFollowsTodayInTheList() throws Exception {
        // The list takes today from a private static Calendar, which is swapped here by reflection
        // for noon on 15 June 2026.
        Field today = CreditListActivity.class.getDeclaredField("calendar");
        today.setAccessible(true);
        Calendar june15 = Calendar.getInstance();
        june15.set(2026, Calendar.JUNE, 15, 12, 0, 0);
        today.set(null, june15);
        // Each credit shows its next payment day on or after today. The 20th is still ahead on 15
        // June, so the first shows 20 June; the 10th has passed, so the second moves to 10 July. 5
        // September has not begun and stays, and "soon" cannot be read as a date, so it gives an
        // empty string.
        saveCredit("later day this month", "1000", "0.1", "6", "20 March 2026", new HashMap<>(), new HashMap<>(), new HashMap<>());
        saveCredit("paid this month", "1000", "0.1", "6", "10 March 2026", new HashMap<>(), new HashMap<>(), new HashMap<>());
        saveCredit("not begun", "1000", "0.1", "6", "5 September 2026", new HashMap<>(), new HashMap<>(), new HashMap<>());
        saveCredit("no date", "1000", "0.1", "6", "soon", new HashMap<>(), new HashMap<>(), new HashMap<>());
        try {
            CreditListActivity list = start(CreditListActivity.class, new Intent());
            assertEquals(Arrays.asList("Платёж 20 June", "Платёж 10 July", "Платёж 5 September", ""), list.paymentDates);
        } finally {
            today.set(null, Calendar.getInstance());
        }
    }
}
