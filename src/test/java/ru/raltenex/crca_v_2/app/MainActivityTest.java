/*
 * Drives MainActivity through Robolectric the way a user would: it types the sum, rate and term,
 * taps buttons found by their label text, and reads the result fields, toasts, started intents and
 * database rows. The helpers come from Screens, and each test starts its own activity. next()
 * returns the intent the activity tried to start, because Robolectric records such intents instead
 * of launching them. The tests cover the annuity and differentiated results, input rejection,
 * saving a named credit, the date picker, the rate input limits, the drawer and options menus,
 * back handling, the banner and the rating dialog.
 */
package ru.raltenex.crca_v_2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.raltenex.crca_v_2.app.Screens.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import hotchemi.android.rate.AppRate;
import ru.raltenex.crca.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts a fresh MainActivity with the given intent and types the three inputs. The rate is
     * typed as a percent, so 12.5 reaches the schedule intent as 0.125.
     */
    private static MainActivity fill(Intent intent, String sum, String rate, String term) {
        MainActivity activity = start(MainActivity.class, intent);
        ((EditText) activity.findViewById(R.id.tvSummaCr)).setText(sum);
        ((TextView) activity.findViewById(R.id.tvStavkaCr)).setText(rate);
        ((TextView) activity.findViewById(R.id.tvSrokCr)).setText(term);
        return activity;
    }

    @Test
    public void calculationFillsTheResultCardAndReportsTheOverpaymentChange() {
        MainActivity activity = fill(new Intent(), "100000", "12", "12");
        clickText(activity, R.string.raschet);
        // Shown figures group thousands with a space. They match LoanScheduleTest's loan of 100000
        // at 12% over 12 months.
        assertEquals("106 618.55", text(activity, R.id.editTextAllSummaMain));
        assertEquals("8 884.88", text(activity, R.id.editTextPlatezhMain));
        assertEquals("6 618.55", text(activity, R.id.editTextPeraplataMain));

        ((TextView) activity.findViewById(R.id.tvStavkaCr)).setText("10");
        clickText(activity, R.string.raschet);
        // The run at 10% is compared with the earlier run: 6618.55 − 5499.06 = 1119.49 less
        // overpayment, shown as 1 119 in the decrease message.
        assertEquals("5 499.06", text(activity, R.id.editTextPeraplataMain));
        assertNotNull(withText(activity.getWindow().getDecorView(),
                activity.getString(R.string.overpayment_decreased) + " 1 119"));
    }

    @Test
    public void differentiatedCalculationShowsFirstAndLastPayment() {
        MainActivity activity = fill(new Intent(), "120000", "12", "12");
        ((android.widget.Spinner) activity.findViewById(R.id.spinner_platezh)).setSelection(1);
        clickText(activity, R.string.raschet);
        // Spinner position 1 picks the differentiated plan. The field shows the first and last
        // payments joined by dots: 11200 and 10100 for 120000 at 12% over 12 months.
        assertEquals("11 200...10 100", text(activity, R.id.editTextPlatezhMain));
    }

    @Test
    public void zeroTermOrEmptySumIsRejectedWithTheToast() {
        MainActivity activity = fill(new Intent(), "100000", "12", "0");
        clickText(activity, R.string.raschet);
        assertEquals(activity.getString(R.string.notValidParam), ShadowToast.getTextOfLatestToast());
        // A rejected calculation leaves the result field empty.
        assertEquals("", text(activity, R.id.editTextAllSummaMain));

        // Toasts are reset between clicks so each assertion sees only the toast from its own
        // click.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.tvSummaCr)).setText("");
        clickText(activity, R.string.grafik);
        assertEquals(activity.getString(R.string.notValidParam), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.tvSummaCr)).setText("100000");
        ((TextView) activity.findViewById(R.id.tvSrokCr)).setText("1.5");
        clickText(activity, R.string.raschet);
        assertEquals(activity.getString(R.string.notValidParam), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        clickText(activity, R.string.grafik);
        assertEquals(activity.getString(R.string.notValidParam), ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void scheduleButtonSavesTheNamedCreditAndOpensTheSchedule() {
        MainActivity activity = fill(new Intent().putExtra("creditName", "Car"), "1234567", "12.5", "24");
        // The sum field regroups the typed digits with spaces.
        assertEquals("1 234 567", text(activity, R.id.tvSummaCr));
        clickText(activity, R.string.grafik);

        Intent intent = next(activity);
        assertEquals(GrafikActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1234567.0, intent.getDoubleExtra("summaKr", 0), 0);
        assertEquals(0.125, intent.getDoubleExtra("stavkaKr", 0), 1e-9);
        assertEquals("Car", intent.getStringExtra("creditName"));
        // The saved row keeps the sum without its grouping spaces and the term as a count of
        // months.
        try (Cursor c = db().rawQuery("SELECT credit_name, summa_credita, qty_month FROM credits", null)) {
            assertTrue(c.moveToNext());
            assertEquals("Car", c.getString(0));
            assertEquals("1234567", c.getString(1));
            assertEquals("24", c.getString(2));
        }
        // The recorded intent is fed back into GrafikActivity to check that the schedule screen
        // opens from these extras.
        assertNotNull(start(GrafikActivity.class, intent).findViewById(R.id.rvRowCredit));
    }

    @Test
    public void datePickerWritesThePickedDate() {
        MainActivity activity = start(MainActivity.class, new Intent());
        activity.findViewById(R.id.editTextDateCredit).performClick();
        // The click only schedules the picker fragment's transaction; idling the main looper runs
        // it, so the fragment can then be found by its tag.
        idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePicker months are zero-based, so 0 is January.
        dialog.updateDate(2027, 0, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5 January 2027", text(activity, R.id.editTextDateCredit));
    }

    @Test
    public void rateFieldTakesTwoDecimalsAndSixCharactersUntilBackspace() {
        MainActivity activity = start(MainActivity.class, new Intent());
        TextView rate = activity.findViewById(R.id.tvStavkaCr);
        rate.setText("12.3");
        rate.append("4");
        rate.append("5");
        assertEquals("12.34", rate.getText().toString());
        // Input past two decimals or six characters is dropped. A backspace key event is sent
        // before each new setText.
        rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        rate.setText("123456");
        rate.append("7");
        assertEquals("123456", rate.getText().toString());
        rate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        rate.setText("7");
        assertEquals("7", rate.getText().toString());
    }

    @Test
    public void drawerAndMenuOfferTakingACreditOnlyWithARussianSim() {
        MainActivity other = start(MainActivity.class, new Intent());
        // With no SIM country set, the drawer has no take-credit item.
        assertNull(((NavigationView) other.findViewById(R.id.nvView)).getMenu().findItem(R.id.takeCredit));

        // A second activity is started after the SIM country is set to "ru", and its drawer has
        // the item.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("ru");
        MainActivity activity = start(MainActivity.class, new Intent());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nvView)).getMenu();
        drawer.performIdentifierAction(R.id.recycleBin, 0);
        assertEquals(DelCreditListActivity.class.getName(), next(activity).getComponent().getClassName());
        drawer.performIdentifierAction(R.id.takeCredit, 0);
        assertEquals(ChooseCreditActivity.class.getName(), next(activity).getComponent().getClassName());

        // The PopupMenu has no anchor and serves only to supply an empty Menu for
        // onCreateOptionsMenu to fill.
        Menu options = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(options);
        activity.onOptionsItemSelected(options.findItem(R.id.action_take_loan));
        assertEquals(ChooseCreditActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void backTwiceExitsButANamedCreditGoesBackToTheList() {
        MainActivity activity = start(MainActivity.class, new Intent());
        activity.onBackPressed();
        // The first back press only shows the press-to-exit toast; the second finishes the
        // activity.
        assertEquals(activity.getString(R.string.press_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MainActivity named = start(MainActivity.class, new Intent().putExtra("creditName", "Car"));
        // A credit opened by name goes back to the credit list on a back press instead of asking
        // the user to press again to exit.
        named.onBackPressed();
        assertEquals(CreditListActivity.class.getName(), next(named).getComponent().getClassName());
        assertTrue(named.isFinishing());
    }

    @Test
    public void bannerShowsOnceLoadedAndTheRateButtonIsLogged() {
        MainActivity activity = start(MainActivity.class, new Intent());
        // The banner is visible once the activity is set up and the looper has been idled.
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());

        System.gc();
        AppRate.with(activity).showRateDialog(activity);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing the rating dialog's positive button logs that button's code under a tag equal
        // to MainActivity's class name.
        assertTrue(ShadowLog.getLogsForTag(MainActivity.class.getName()).stream()
                .anyMatch(log -> log.msg.equals(String.valueOf(DialogInterface.BUTTON_POSITIVE))));
    }
}
