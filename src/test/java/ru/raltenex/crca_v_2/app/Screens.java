/*
 * Test helpers shared by the screen tests. They start activities, run queued main-looper work,
 * find views by their shown text, lay out RecyclerView rows, press dialog buttons, pick popup menu
 * items and write credits to the app's database. Each click helper idles the main looper
 * afterwards, so the click's effects are in place before the caller asserts. The database handle
 * and the FileProvider cache are static: db() reopens the database when Robolectric supplies a new
 * application, and freshFileProvider clears the provider cache.
 */
package ru.raltenex.crca_v_2.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/** Drives the app's screens the way a user does: start, find, click, pick from popups. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle then runs anything the activity posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        // Robolectric records started activities instead of launching them. Each call removes and
        // returns one recorded intent, or null when none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view below root that shows exactly this text. */
    static TextView withText(View root, String text) {
        // The search is depth-first and tests each view before its children; a view that is
        // neither a TextView nor a ViewGroup ends its branch.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void clickText(Activity activity, int stringId) {
        TextView view = withText(activity.getWindow().getDecorView(), activity.getString(stringId));
        // The assertion message is the label being sought, so a failure names the missing text.
        assertNotNull(activity.getString(stringId), view);
        view.performClick();
        idle();
    }

    /** Lays the list out so that its rows exist, and returns row position. */
    static View row(RecyclerView list, int position) {
        // A detached RecyclerView has no size and so no rows. Measuring and laying it out at
        // exactly 720 × 4000 makes the layout manager create its rows; a position beyond that
        // height gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The cast requires the latest dialog to be an androidx AlertDialog; a platform dialog
        // fails here.
        return (AlertDialog) dialog;
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** The items of the popup menu shown last, as its list holds them (hidden ones left out). */
    static ListView popup() throws Exception {
        // WindowManagerGlobal keeps each added window's root view in mViews. Popups are separate
        // windows, so the views are searched from the most recently added backwards.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
        field.setAccessible(true);
        List<?> views = (List<?>) field.get(global);
        for (int i = views.size() - 1; i >= 0; i--) {
            ListView list = list((View) views.get(i));
            if (list != null) return list;
        }
        throw new AssertionError("no popup shown");
    }

    private static ListView list(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void pick(int itemId) throws Exception {
        ListView list = popup();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by menu id, and the click goes through the list, so the popup's
            // item listener fires as it would on a tap.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no such item in the popup");
    }

    /** FileProvider caches its roots statically, while each Robolectric test has its own files dir. */
    static void freshFileProvider() throws Exception {
        // Clearing sCache makes the next FileProvider use resolve its roots again, against the
        // current test's files directory.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static Context dbOwner;
    private static SQLiteDatabase database;

    /** The app's database, opened once per test application. */
    static SQLiteDatabase db() {
        // Robolectric creates a new application for each test, so a changed instance means the
        // cached handle belongs to an earlier test, and the database is opened again.
        if (dbOwner != RuntimeEnvironment.getApplication()) {
            dbOwner = RuntimeEnvironment.getApplication();
            database = new CreditDatabase(dbOwner, "crca.db", null, CreditDatabase.DB_VERSION).getWritableDatabase();
        }
        return database;
    }

    /** Saves a new open credit through the app's own saveCredit and returns its id. */
    static int saveCredit(String name, String summa, String stavka, String months, String date,
                          HashMap<Integer, BigDecimal> early, HashMap<Integer, BigDecimal> insurance,
                          HashMap<Integer, BigDecimal> commission) {
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("loanPrefs", Context.MODE_PRIVATE);
        // The old id is removed first, so the value read back is either the id saveCredit writes
        // or −1 if it writes none.
        prefs.edit().remove("creditId").commit();
        CreditDatabase.saveCredit(prefs, db(), early, prefs.edit(), name, summa, stavka, months, "true",
                "credit_status_open", date, insurance, commission);
        return prefs.getInt("creditId", -1);
    }

    /**
     * Builds a one-entry map from period to amount, the form taken by saveCredit's three payment
     * maps and by LoanSchedule's early-payment argument.
     */
    static HashMap<Integer, BigDecimal> payments(int period, String amount) {
        HashMap<Integer, BigDecimal> map = new HashMap<>();
        map.put(period, new BigDecimal(amount));
        return map;
    }
}
