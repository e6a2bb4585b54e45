/*
 * Robolectric tests of CreditDatabase: schema creation, upgrades from older files, and saving
 * credits with their extra payments. Old database files are written by hand with raw SQL at
 * version 1 or 2. They are then reopened through `db()`, so the helper upgrades them, and the
 * result is checked against the version 3 schema. Other tests save through the shared `saveCredit`
 * helper and read back with `getCreditDetails`, `getTypedPayments` and `getEarlyPayments`.
 */
package ru.raltenex.crca_v_2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.raltenex.crca_v_2.app.Screens.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CreditDatabaseTest {

    /**
     * Version 1 layout of `credits`, which has no `credit_date_platezh` column. Version 2 adds
     * that column, and version 3, as checked below, also has a `komissiya` table.
     */
    private static final String V1_CREDITS = "create table credits (_id integer primary key autoincrement, credit_name text not null, summa_credita integer, credit_status text, stavka_credita integer, qty_month integer, annuitent integer);";
    /**
     * Early payments table, which exists from version 1 on.
     */
    private static final String V1_EARLY = "create table dosrochka (_id integer primary key autoincrement, creditId integer not null, nomer_perioda integer, platezh real);";

    /** Writes an old database file at the given version, with one credit, then opens it with the app's helper. */
    private static SQLiteDatabase upgradeFrom(int version) {
        Context context = RuntimeEnvironment.getApplication();
        // Opens `crca.db` in the app's database directory directly, not through the helper, so
        // none of the helper's create or upgrade code runs while the old file is built.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("crca.db"), null);
        old.execSQL(V1_CREDITS);
        old.execSQL(V1_EARLY);
        // Only version 2 gets the date column, so the version 1 test covers the upgrade path that
        // must still add it.
        if (version == 2) old.execSQL("alter table credits add column credit_date_platezh text;");
        // The single credit becomes `_id` 1 in the new table, which is why the tests look it up by
        // "1".
        old.execSQL("insert into credits (credit_name, summa_credita, credit_status, stavka_credita, qty_month, annuitent) values ('Old', 5000, 'credit_status_open', 0.1, 6, 'true')");
        // Stamping the old version number makes the helper treat the file as an old database and
        // upgrade it instead of creating a new one.
        old.setVersion(version);
        // The file is closed before `db()` so that the helper opens it itself.
        old.close();
        return db();
    }

    private static void assertCurrentSchema(SQLiteDatabase db) {
        // Version 3 is the current schema, so both the date column and the `komissiya` table must
        // exist.
        assertEquals(3, db.getVersion());
        try (Cursor c = db.rawQuery("SELECT credit_date_platezh FROM credits", null)) {
            // The query itself throws if the column is missing; the column count check only
            // confirms the select.
            assertEquals(1, c.getColumnCount());
        }
        try (Cursor c = db.rawQuery("SELECT creditId, nomer_perioda, type, platezh FROM komissiya", null)) {
            // After an upgrade `komissiya` must exist and be empty; the query fails if the table
            // or any of the four named columns is missing.
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void freshInstallAndUpgradesFromVersionsOneAndTwoEndAtTheSameSchema() {
        // With no old file written, `db()` takes the create path, and that schema must match the
        // upgraded ones.
        assertCurrentSchema(db());
    }

    @Test
    public void upgradeFromVersionOneKeepsTheCredits() {
        SQLiteDatabase db = upgradeFrom(1);
        assertCurrentSchema(db);
        // 6 is the old row's `qty_month`, so reading it back shows the data survived the upgrade
        // from version 1.
        assertEquals("6", CreditDatabase.getCreditDetails(db, "1").get("creditSrok"));
    }

    @Test
    public void upgradeFromVersionTwoKeepsTheCredits() {
        SQLiteDatabase db = upgradeFrom(2);
        assertCurrentSchema(db);
        // 5000 is the old row's `summa_credita`, read back after the upgrade from version 2.
        assertEquals("5000", CreditDatabase.getCreditDetails(db, "1").get("creditSumma"));
    }

    @Test
    public void saveReplacesTheCreditOfTheStoredIdAndKeepsPaymentsApartByType() {
        // The three payment maps are early, insurance and commission in that order, as the checks
        // below show. Period 0 holds early 1000, period 1 holds insurance 300, and period 1 also
        // holds commission 150.
        int id = saveCredit("Car", "100000", "0.12", "12", "5 March 2026",
                payments(0, "1000"), payments(1, "300"), payments(1, "150"));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("loanPrefs", Context.MODE_PRIVATE);
        // A second save with the same prefs. Because the first save stored `creditId`, this save
        // replaces that row instead of adding one, and it passes an empty date and empty payment
        // maps.
        CreditDatabase.saveCredit(prefs, db(), new HashMap<>(), prefs.edit(), "Car 2", "90000", "0.1", "10", "false",
                "credit_status_open", "", new HashMap<>(), new HashMap<>());
        // The stored id is kept, not replaced with the id of a new row.
        assertEquals(id, prefs.getInt("creditId", -1));
        try (Cursor c = db().rawQuery("SELECT credit_name FROM credits", null)) {
            assertEquals(1, c.getCount());
            c.moveToNext();
            assertEquals("Car 2", c.getString(0));
        }
        HashMap<String, String> details = CreditDatabase.getCreditDetails(db(), String.valueOf(id));
        assertEquals("10", details.get("creditSrok"));
        // Saving "" as the date leaves `creditDatePlatezh` reading back as null.
        assertNull(details.get("creditDatePlatezh"));

        // Insurance and commission are told apart by their type string, so the same period 1 holds
        // 300 for one and 150 for the other. The payments survive the replacing save.
        assertEquals(new BigDecimal("300.0"), CreditDatabase.getTypedPayments(db(), String.valueOf(id), "typeStrahovka").get(1));
        assertEquals(new BigDecimal("150.0"), CreditDatabase.getTypedPayments(db(), String.valueOf(id), "typeKomissiya").get(1));
        assertEquals(new BigDecimal("1000.0"), CreditDatabase.getEarlyPayments(db(), String.valueOf(id)).get(0));
        // Deleting by period and type removes only the insurance entry; the commission at the same
        // period stays.
        CreditDatabase.deleteCommission(db(), String.valueOf(id), "1", "typeStrahovka");
        assertTrue(CreditDatabase.getTypedPayments(db(), String.valueOf(id), "typeStrahovka").isEmpty());
        assertEquals(1, CreditDatabase.getTypedPayments(db(), String.valueOf(id), "typeKomissiya").size());
    }
}
