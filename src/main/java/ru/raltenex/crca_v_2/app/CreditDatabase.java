package ru.raltenex.crca_v_2.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Класс для создания базы данных и таблиц в БД
 *
 */
public class CreditDatabase extends SQLiteOpenHelper implements BaseColumns {

    /**
     * onUpgrade has steps only for old versions 1 and 2. Raising this number needs a matching new
     * case, otherwise the schema stays as it is.
     */
    public static int DB_VERSION = 3;

    // конструктор
    public CreditDatabase (Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super (context, name, factory, version);
    }

    /**
     * @param settings     SharedPreferences
     * @param db           БД
     * @param early        Таблица с досрочимы платежами
     * @param editor       SharedPreferences
     * @param creditName   название кредита
     * @param summa        сумма кредита
     * @param stavka       ставка кредита
     * @param qtyMonth     длительность кредита в месяцах
     * @param isAnnuitent  тип кредита
     * @param creditStatus статус кредита (открыт, удален и тд)
     * @param datePlatezh  дата платежа (пустая строка - не сохраняется)
     * @param strahTable   Таблица со страховыми платежами
     * @param komTable     Таблица с комиссиями платежами
     *                     <p>
     *                     сохранение кредита, передаются все данные по кредиту и таблица досрочных платежей
     */
    public static void saveCredit(SharedPreferences settings, SQLiteDatabase db, HashMap<Integer, BigDecimal> early, SharedPreferences.Editor editor, String creditName, String summa, String stavka, String qtyMonth, String isAnnuitent, String creditStatus, String datePlatezh, HashMap<Integer, BigDecimal> strahTable, HashMap<Integer, BigDecimal> komTable) {

        // все значения сохраняются в бд
        ContentValues ContenVal = new ContentValues();
        // -1 means no saved credit. A null _id makes SQLite assign a new row id; any other id
        // replaces that row.
        int sID = settings.getInt("creditId", -1);

        ContenVal.put(CreditDatabase._ID, sID == -1 ? null : sID);
        ContenVal.put("credit_name", creditName);
        ContenVal.put("summa_credita", summa);
        ContenVal.put("stavka_credita", stavka);
        ContenVal.put("qty_month", qtyMonth);
        ContenVal.put("annuitent", isAnnuitent);
        ContenVal.put("credit_status", creditStatus);
        // An empty string means no date is written; datePlatezh must not be null.
        if (!datePlatezh.equals(""))
            ContenVal.put("credit_date_platezh", datePlatezh);

        // REPLACE deletes the old row and inserts a new one. A column not put here, such as an
        // omitted credit_date_platezh, ends up NULL instead of keeping its old value. On failure
        // this returns -1, which is then used as creditId below.
        long creditId = db.insertWithOnConflict("credits", null, ContenVal, SQLiteDatabase.CONFLICT_REPLACE);

        // цикл в котором досрочные платежи заносятся в базу данных
        for (Map.Entry<Integer, BigDecimal> entry : early.entrySet()) {
            ContentValues DosrochkaValues = new ContentValues();
            DosrochkaValues.put("nomer_perioda", entry.getKey().toString());
            DosrochkaValues.put("creditId", creditId);
            // Amounts are stored as REAL, so BigDecimal precision is reduced to that of a double.
            DosrochkaValues.put("platezh", entry.getValue().doubleValue());
            db.insert("dosrochka", null, DosrochkaValues);
        }

        // записываем все страховые платежи
        for (Map.Entry<Integer, BigDecimal> entry : strahTable.entrySet()) {
            ContentValues strahovkaValues = new ContentValues();
            strahovkaValues.put("nomer_perioda", entry.getKey().toString());
            strahovkaValues.put("creditId", creditId);
            // Insurance and commission share the komissiya table, and the type string is the only
            // thing that tells them apart. Readers must pass exactly "typeStrahovka" or
            // "typeKomissiya".
            strahovkaValues.put("type", "typeStrahovka");
            strahovkaValues.put("platezh", entry.getValue().doubleValue());
            db.insert("komissiya", null, strahovkaValues);
        }

        // записываем все комиссии платежи
        for (Map.Entry<Integer, BigDecimal> entry : komTable.entrySet()) {
            ContentValues komissiyaValues = new ContentValues();
            komissiyaValues.put("nomer_perioda", entry.getKey().toString());
            komissiyaValues.put("creditId", creditId);
            komissiyaValues.put("type", "typeKomissiya");
            komissiyaValues.put("platezh", entry.getValue().doubleValue());
            db.insert("komissiya", null, komissiyaValues);
        }

        editor.putString("credit_name", creditName);
        // The row id is narrowed to int. commit() writes synchronously and its result is ignored.
        editor.putInt("creditId", (int) (creditId));
        editor.commit();
    }

    /**
     * @param db       БД
     * @param creditID ID кредита
     *                 удаляет все таблицы с данными по этому кредиту(удаляет сам открытый кредит из бд)
     */
    public static void deleteCredit(SQLiteDatabase db, String creditID) {
        // onCreate declares no foreign keys, so child rows are removed here explicitly. LIKE with
        // a plain numeric id matches only that id; % or _ in the argument would act as wildcards.
        db.delete("komissiya", "creditId like ?", new String[]{String.valueOf(creditID)});
        db.delete("dosrochka", "creditId like ?", new String[]{String.valueOf(creditID)});
        db.delete("credits", "_id like ?", new String[]{String.valueOf(creditID)});
    }

    /**
     * @param db       БД
     * @param creditID ID кредита
     * @param periodID ID периода
     *                 <p>
     *                 удаление досрочного платежа из таблицы с ID periodID и creditId creditID
     */
    public static void deleteEarlyPayment(SQLiteDatabase db, String creditID, String periodID) {
        db.delete("dosrochka", "creditId like ? AND nomer_perioda like ? ", new String[]{String.valueOf(creditID), String.valueOf(periodID)});
    }

    /**
     * @param db       БД
     * @param typeId   тип платежа (страховка или комиссия)
     * @param creditID ID кредита
     * @param periodID ID периода
     *                 <p>
     *                 удаление платежа из таблицы с ID periodID, creditId creditID и типом типом typeId
     */
    public static void deleteCommission(SQLiteDatabase db, String creditID, String periodID, String typeId) {
        db.delete("komissiya", "creditId like ? AND nomer_perioda like ? AND type like ? ", new String[]{String.valueOf(creditID), String.valueOf(periodID), String.valueOf(typeId)});
    }

    /**
     * @param db       БД
     * @param creditID ID кредита
     * @return хэш таблица с внутренними данными для кредита
     */
    public static HashMap<String, String> getCreditDetails(SQLiteDatabase db, String creditID) {
        HashMap<String, String> item; // таблица с внутренними данными для кредита
        item = new HashMap<String, String>();

        // This returns an empty map when no row matches. The keys set below are the ones
        // CreditListMenuListener reads.
        Cursor cursorAll = db.rawQuery("SELECT qty_month , annuitent, summa_credita, stavka_credita, credit_date_platezh FROM credits WHERE _id like ?", new String[]{String.valueOf(creditID)});

        // If several rows match, the last one read wins.
        while (cursorAll.moveToNext()) {
            String creditSrok = cursorAll.getString(cursorAll.getColumnIndex("qty_month"));
            String creditType = cursorAll.getString(cursorAll.getColumnIndex("annuitent"));
            String creditSumma = cursorAll.getString(cursorAll.getColumnIndex("summa_credita"));
            String creditStavka = cursorAll.getString(cursorAll.getColumnIndex("stavka_credita"));
            String creditDatePlatezh = cursorAll.getString(cursorAll.getColumnIndex("credit_date_platezh"));

            item.put("creditSrok", creditSrok);
            item.put("creditType", creditType);
            item.put("creditSumma", creditSumma);
            item.put("creditStavka", creditStavka);
            item.put("creditDatePlatezh", creditDatePlatezh);
        }

        cursorAll.close();
        return item;
    }

    /**
     * @param db       БД
     * @param creditID ID кредита
     * @param typeId   тип платежа (страховка или комиссия)
     * @return таблица с внутренними данными для кредита по интересующему типу платежа
     */
    public static HashMap<Integer, BigDecimal> getTypedPayments(SQLiteDatabase db, String creditID, String typeId) {
        HashMap<Integer, BigDecimal> table; // таблица с внутренними данными для кредита
        table = new HashMap<Integer, BigDecimal>();

        Cursor cursorAll = db.rawQuery("SELECT nomer_perioda , platezh FROM komissiya WHERE creditId like ? AND type like ? ", new String[]{String.valueOf(creditID), String.valueOf(typeId)}); // отбор из таблицы с ID - creditId

        while (cursorAll.moveToNext()) {
            String nomerPerioda = cursorAll.getString(cursorAll.getColumnIndex("nomer_perioda")); // получение номера периода
            String suma = cursorAll.getString(cursorAll.getColumnIndex("platezh")); // получение размера
            // nomer_perioda must parse as an int and platezh as a double, or this throws. A
            // repeated period keeps only the last row read.
            table.put(Integer.parseInt(nomerPerioda), BigDecimal.valueOf(Double.parseDouble(suma))); // заполнение таблицы
        }

        cursorAll.close();
        return table;
    }

    /**
     * @param db       БД
     * @param creditID ID кредита
     * @return таблица с досрочными данными для кредита
     * метод, заносящий все досрочные платежи в таблицу
     */
    static HashMap<Integer, BigDecimal> getEarlyPayments(SQLiteDatabase db, String creditID) {
        HashMap<Integer, BigDecimal> tempTable; // tempTable - таблица с внутренними данными для кредита
        tempTable = new HashMap<Integer, BigDecimal>();

        Cursor cursorAll = db.rawQuery("SELECT nomer_perioda , platezh FROM dosrochka WHERE creditId like ?", new String[]{String.valueOf(creditID)}); // отбор из таблицы с ID - creditId

        while (cursorAll.moveToNext()) {
            String nomerPerioda = cursorAll.getString(cursorAll.getColumnIndex("nomer_perioda")); // получение номера периода
            String suma = cursorAll.getString(cursorAll.getColumnIndex("platezh")); // получение размера
            // The same parsing rules apply as in getTypedPayments: a bad period or amount throws,
            // and a repeated period keeps the last row.
            tempTable.put(Integer.parseInt(nomerPerioda), BigDecimal.valueOf(Double.parseDouble(suma))); // заполнение таблицы
        }

        cursorAll.close();
        return tempTable;
    }

    /**
     * @param db       БД
     * @param newName  новое имя кредита
     * @param creditID ID кредита,который нужно переименовать
     *                 метод, переименовывающий кредит по его ID
     */
    public static void renameCredit(SQLiteDatabase db, String newName, String creditID) {
        ContentValues ContenVal = new ContentValues();
        ContenVal.put("credit_name", newName);
        db.update("credits", ContenVal, "_id like ?", new String[]{String.valueOf(creditID)});
    }

    /**
     * @param db       БД
     * @param creditID помечение кредита как удаленного в бд поставлением значения колонки на "credit_status_delete"
     */
    public static void markDeleted(SQLiteDatabase db, String creditID) {
        ContentValues ContenVal = new ContentValues();
        ContenVal.put("credit_status", "credit_status_delete");
        db.update("credits", ContenVal, "_id like ?", new String[]{String.valueOf(creditID)});
    }

    /**
     * @param db       БД
     * @param creditID помечение кредита как открытого в бд поставлением значения колонки на "credit_status_open"
     */
    public static void markOpen(SQLiteDatabase db, String creditID) {
        ContentValues ContenVal = new ContentValues();
        ContenVal.put("credit_status", "credit_status_open");
        db.update("credits", ContenVal, "_id like ?", new String[]{String.valueOf(creditID)});
    }

    /**
     * This builds the current schema in one go by replaying the version-1 table, the version-2
     * column and the version-3 table, so a fresh install matches an upgraded one.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // создание таблиц
        sqLiteDatabase.execSQL("create table credits (_id integer primary key autoincrement, credit_name text not null, summa_credita integer, credit_status text, stavka_credita integer, qty_month integer, annuitent integer);");
        sqLiteDatabase.execSQL("create table dosrochka (_id integer primary key autoincrement, creditId integer not null, nomer_perioda integer, platezh real);");
        sqLiteDatabase.execSQL("alter table credits add column credit_date_platezh text;");
        sqLiteDatabase.execSQL("create table komissiya (_id integer primary key autoincrement, creditId integer not null, nomer_perioda integer, type text, platezh real);");
    }

    /**
     * @param sqLiteDatabase БД
     * @param oldV           старая версия базы данных
     * @param newV           новая версия базы данных
     *                       замена таблиц на новые
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
        Log.w("SQLite", "Обновляемся с версии " + oldV + " на версию " + newV);
        // без break: при обновлении с версии 1 выполняются все последующие шаги
        switch (oldV) {
            // A database already at version 3 or above matches no case and is left untouched.
            case 1:
                sqLiteDatabase.execSQL("alter table credits add column credit_date_platezh text;");
            case 2:
                sqLiteDatabase.execSQL("create table komissiya (_id integer primary key autoincrement, creditId integer not null, nomer_perioda integer, type text, platezh real);");
        }
    }
}
