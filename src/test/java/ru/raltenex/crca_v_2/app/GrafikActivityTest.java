/*
 * Robolectric tests of GrafikActivity, the payment schedule built from a loan passed in intent
 * extras. They check the table rows and totals, and adding early payments, insurance and
 * commission through the FAB menu dialogs with their period and repeat spinners. They also cover
 * deleting a payment from a row popup, saving and sharing from the toolbar menu, and the save
 * question on Back. A loan extra with `creditName` matches a credit saved under that name, so
 * payments added on screen reach its database rows.
 */
package ru.raltenex.crca_v_2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.raltenex.crca_v_2.app.Screens.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;

import ru.raltenex.crca.R;

@RunWith(RobolectricTestRunner.class)
public class GrafikActivityTest {

    /** The extras MainActivity.onClickGrafik puts: 100000 at 12% over 12 months, annuity. */
    private static Intent loan(String name) {
        // The early payment map is empty, `srokKr` is a month count, and `stavkaKr` is a yearly
        // fraction, 0.12 for 12%, which makes 1% a month.
        Intent intent = new Intent().putExtra("isAnnuitent", true).putExtra("hashMapDosrPlatezh", new HashMap<>())
                .putExtra("srokKr", 12).putExtra("dateString", "5 March 2026")
                .putExtra("stavkaKr", 0.12).putExtra("summaKr", 100000.0);
        // Without a name, no saved credit stands behind the schedule.
        return name == null ? intent : intent.putExtra("creditName", name);
    }

    private static GrafikActivity unsaved() {
        return start(GrafikActivity.class, loan(null));
    }

    private static String cell(GrafikActivity activity, int row, int cellId) {
        // Text of one cell in the table row at the given adapter position; row 0 is the header.
        return ((TextView) row(activity.findViewById(R.id.rvRowCredit), row).findViewById(cellId)).getText().toString();
    }

    /**
     * Each form lists its FAB menu button, amount field, period spinner and repeat spinner, in the
     * order `add` uses them.
     */
    private static final int[] EARLY = {R.id.fab_1, R.id.sumDosrochka, R.id.spinnerPeriodDosrochki, R.id.spinnerRepeatDosrochka};
    private static final int[] INSURANCE = {R.id.fab_2, R.id.sumStrahovki, R.id.spinnerPeriodStrahovki, R.id.spinnerRepeatStrahovka};
    private static final int[] COMMISSION = {R.id.fab_3, R.id.sumKomissii, R.id.spinnerPeriodKomissii, R.id.spinnerRepeatKomissiya};

    /** Opens the FAB menu and the form's dialog, types the amount, picks period and repeat, presses OK. */
    private static void add(GrafikActivity activity, int[] form, String amount, int period, int repeat) {
        activity.fabAddDosrochka.performClick();
        activity.findViewById(form[0]).performClick();
        // Lets pending UI work run so the dialog is up before it is fetched.
        idle();
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(form[1])).setText(amount);
        ((Spinner) dialog.findViewById(form[2])).setSelection(period);
        ((Spinner) dialog.findViewById(form[3])).setSelection(repeat);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void scheduleShowsEachPaymentAndTheTotals() {
        GrafikActivity activity = unsaved();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.adViewGrafik).getVisibility());
        // 14 rows: one header, twelve payments and one totals row.
        assertEquals(14, activity.tableAdapter.getItemCount());
        assertEquals(activity.getString(R.string.platezh), cell(activity, 0, R.id.cellPayment));
        assertEquals("", cell(activity, 0, R.id.cellEarly));
        assertEquals("№ 1", cell(activity, 1, R.id.cellNumber));
        assertEquals("05.03.26", cell(activity, 1, R.id.cellDate));
        // The annuity payment for 100000 at 1% a month over 12 months is 8884.88, and the first
        // month's interest is 1000.00.
        assertEquals("8884.88", cell(activity, 1, R.id.cellPayment));
        assertEquals("1000.00", cell(activity, 1, R.id.cellPercent));
        // Dates step one month per row from 05.03.26, so payment 12 falls eleven months later, on
        // 05.02.27.
        assertEquals("05.02.27", cell(activity, 12, R.id.cellDate));
        assertEquals("0.00", cell(activity, 12, R.id.cellBalance));
        // Totals row: 12 × 8884.88 = 106618.56, and the principal total is the loan itself.
        assertEquals("106618.56", cell(activity, 13, R.id.cellPayment));
        assertEquals("100000.0", cell(activity, 13, R.id.cellPrincipal));

        Intent noEarlyPayments = loan(null);
        // With the early payment extra missing altogether, the same 14-row table is still built.
        noEarlyPayments.removeExtra("hashMapDosrPlatezh");
        assertEquals(14, start(GrafikActivity.class, noEarlyPayments).tableAdapter.getItemCount());
    }

    @Test
    public void oneMonthLoanOpensItsScheduleWithOnePaymentRow() {
        GrafikActivity activity = start(GrafikActivity.class, loan(null).putExtra("srokKr", 1).putExtra("summaKr", 30000.0));
        // One payment row between header and totals: 30000 plus one month at 1%, which is 300,
        // gives 30300.0.
        assertEquals(3, activity.tableAdapter.getItemCount());
        assertEquals("30300.0", cell(activity, 1, R.id.cellPayment));
        assertEquals("0.00", cell(activity, 1, R.id.cellBalance));
    }

    @Test
    public void onceEarlyPaymentIsCheckedAgainstThatPeriodsBalance() {
        GrafikActivity activity = unsaved();
        add(activity, EARLY, "95000", 0, 0);
        // After payment 1 the balance is 100000 − 7884.88 = 92115.12, so 95000 exceeds it and is
        // rejected with nothing stored.
        assertEquals(activity.getString(R.string.notValidParam), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.earlyPayments.isEmpty());

        add(activity, EARLY, "20000", 0, 0);
        assertEquals("20000.0", cell(activity, 1, R.id.cellEarly));
        // Period 1's own payment stays 8884.88. The early payment lowers its balance to 92115.12 −
        // 20000 = 72115.12, and period 2's payment is recomputed to 6955.8.
        assertEquals("8884.88", cell(activity, 1, R.id.cellPayment));
        assertEquals("72115.12", cell(activity, 1, R.id.cellBalance));
        assertEquals("6955.8", cell(activity, 2, R.id.cellPayment));
    }

    @Test
    public void repeatedEarlyPaymentsStopWhereTheBalanceRunsOut() {
        GrafikActivity activity = unsaved();
        add(activity, EARLY, "15000", 0, 1);
        // 15000 every period runs the balance out: the toast names period 5, and only keys 0 to 3
        // are stored.
        assertEquals(activity.getString(R.string.dosrochnoe_do_perioda) + "5", ShadowToast.getTextOfLatestToast());
        assertEquals(4, activity.earlyPayments.size());
        assertNull(activity.earlyPayments.get(4));

        add(activity, EARLY, "1000", 1, 2);
        // The every-third-period series from key 1 sets key 1 to 1000, while key 2 keeps the
        // earlier 15000.
        assertEquals(new BigDecimal("1000.0"), activity.earlyPayments.get(1));
        assertEquals(new BigDecimal("15000.0"), activity.earlyPayments.get(2));
    }

    @Test
    public void insuranceAndCommissionAreAddedToTheTableAndToTheSavedCredit() {
        int id = saveCredit("Car", "100000", "0.12", "12", "5 March 2026", new HashMap<>(), new HashMap<>(), new HashMap<>());
        GrafikActivity activity = start(GrafikActivity.class, loan("Car"));

        // An empty amount keeps a dialog open, and the negative button then closes it without
        // adding anything.
        add(activity, INSURANCE, "", 0, 0);
        AlertDialog again = dialog();
        assertTrue(again.isShowing());
        press(again, DialogInterface.BUTTON_NEGATIVE);

        // Insurance at key 1 every twelve periods would next fall at key 13, beyond the last key
        // 11, so only key 1 is stored. Commission every third period from key 0 gives keys 0, 3, 6
        // and 9.
        add(activity, INSURANCE, "300", 1, 3);
        add(activity, COMMISSION, "150", 0, 2);
        assertEquals("300.0", cell(activity, 2, R.id.cellInsurance));
        assertEquals("150.0", cell(activity, 4, R.id.cellCommission));
        // Row 2 holds insurance but no commission, so its commission cell is blank.
        assertEquals("", cell(activity, 2, R.id.cellCommission));
        HashMap<Integer, BigDecimal> insurance = CreditDatabase.getTypedPayments(db(), String.valueOf(id), "typeStrahovka");
        HashMap<Integer, BigDecimal> commission = CreditDatabase.getTypedPayments(db(), String.valueOf(id), "typeKomissiya");
        assertEquals(Arrays.asList(1), Arrays.asList(insurance.keySet().toArray()));
        assertEquals(4, commission.size());
        assertEquals(new BigDecimal("150.0"), commission.get(9));
        // After the adds, `fabInsurance` no longer takes clicks.
        assertFalse(activity.fabInsurance.isClickable());
    }

    @Test
    public void rowPopupDeletesThePaymentOfTheOpenCreditOnly() throws Exception {
        // Two credits with the same payments, so a delete that ignored the credit id would show up
        // in First's rows too.
        int first = saveCredit("First", "100000", "0.12", "12", "5 March 2026",
                payments(0, "5000"), new HashMap<>(), payments(0, "70"));
        int second = saveCredit("Second", "100000", "0.12", "12", "5 March 2026",
                payments(0, "5000"), new HashMap<>(), payments(0, "70"));
        GrafikActivity activity = start(GrafikActivity.class, loan("Second"));
        row(activity.findViewById(R.id.rvRowCredit), 1).performClick();
        idle();
        // Row 1 holds both an early payment and a commission, and the popup offers one delete item
        // for each.
        assertEquals(2, popup().getAdapter().getCount());
        pick(R.id.delete_dosrochka);

        assertEquals("", cell(activity, 1, R.id.cellEarly));
        assertTrue(CreditDatabase.getEarlyPayments(db(), String.valueOf(second)).isEmpty());
        // First keeps its early payment, so the delete was limited to the open credit's id.
        assertEquals(1, CreditDatabase.getEarlyPayments(db(), String.valueOf(first)).size());

        row(activity.findViewById(R.id.rvRowCredit), 1).performClick();
        idle();
        pick(R.id.delete_komissiya);
        assertTrue(CreditDatabase.getTypedPayments(db(), String.valueOf(second), "typeKomissiya").isEmpty());
        assertEquals(1, CreditDatabase.getTypedPayments(db(), String.valueOf(first), "typeKomissiya").size());
    }

    @Test
    public void menuSavesTheCreditUnderANameAndSharesThePdf() throws Exception {
        freshFileProvider();
        GrafikActivity activity = unsaved();
        add(activity, EARLY, "20000", 0, 0);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_save_creadit, 0);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.etCrName)).setText("Auto");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Once saved under a name, the save item is taken out of the menu.
        assertNull(menu.findItem(R.id.action_save_creadit));
        // The new credit's id is read from the `creditId` pref.
        int id = activity.getSharedPreferences("loanPrefs", 0).getInt("creditId", -1);
        assertEquals("5 March 2026", CreditDatabase.getCreditDetails(db(), String.valueOf(id)).get("creditDatePlatezh"));
        // The early payment added before the save is written under key 0 along with the credit.
        assertEquals(new BigDecimal("20000.0"), CreditDatabase.getEarlyPayments(db(), String.valueOf(id)).get(0));

        menu.performIdentifierAction(R.id.action_shared, 0);
        // Sharing goes through a chooser whose inner intent carries the PDF type.
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
    }

    @Test
    public void backAsksToSaveOnlyWhenUnsavedExtrasExist() {
        GrafikActivity plain = unsaved();
        plain.onBackPressed();
        // With no added payments, Back finishes at once.
        assertTrue(plain.isFinishing());

        GrafikActivity activity = unsaved();
        add(activity, COMMISSION, "150", 0, 0);
        activity.onBackPressed();
        AlertDialog question = dialog();
        // An added commission makes Back ask first, and the activity stays open until the question
        // is answered.
        assertFalse(activity.isFinishing());
        press(question, DialogInterface.BUTTON_NEGATIVE);
        // The negative answer finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
