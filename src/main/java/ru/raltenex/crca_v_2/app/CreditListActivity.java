/*
 * Shows the open credits from the crca.db credits table as a list and links to the app's other
 * screens. onCreate opens the database, and then loadCredits reads each open row into six parallel
 * string lists. It formats each row's sum, rate, term and next payment date, switches between the
 * list and the empty-state views, and gives the lists to a CreditAdapter. showPopupMenu,
 * shareLoanPdf and showSaveDialog are package-visible entry points that take a credit id or list
 * position and pass the work to separate listener classes. The database handle is valid from
 * onCreate until onDestroy closes the helper, so every query method must run between the two.
 */
package ru.raltenex.crca_v_2.app;

import adapters.CreditAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import ru.raltenex.crca.R;

public class CreditListActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    CreditAdapter adapter;
    RecyclerView recyclerView;
    NavigationView navigationView;
    FloatingActionButton addButton;
    boolean exitPressed = false;
    private CreditDatabase dbHelper;
    SQLiteDatabase database;
    /**
     * These six lists are parallel: index i of each belongs to the same database row, in ascending
     * _id order, and all of them go to the adapter together, so every row must add exactly one
     * entry to each list.
     */
    ArrayList<String> creditIds = new ArrayList<>();
    ArrayList<String> creditNames = new ArrayList<>();
    ArrayList<String> creditSums = new ArrayList<>();
    ArrayList<String> creditRates = new ArrayList<>();
    ArrayList<String> creditTerms = new ArrayList<>();
    ArrayList<String> paymentDates = new ArrayList<>();
    TextView emptyView;
    ImageView emptyImage;
    RelativeLayout emptyLayout;

    /**
     * This field is static and is created when the class is initialised, so it holds that moment;
     * loadCredits reads today's day, month and time from it.
     */
    private static Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        setTitle(getResources().getString(R.string.credit_list));

        navigationView = findViewById(R.id.nvView);
        drawerLayout = findViewById(R.id.drawer_layout);
        setupNavigationView(navigationView);
        // The writable handle opened next must exist before loadCredits runs, because its query
        // goes through database.
        dbHelper = new CreditDatabase(this,"crca.db",null,CreditDatabase.DB_VERSION);

        database = dbHelper.getWritableDatabase();
        loadCredits();

        //таким образом я обнуляю данные по текущему кредиту в преференсах
        SharedPreferences sPref = getSharedPreferences("loanPrefs",MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.remove("creditId");
        editor.commit();

        addButton = findViewById(R.id.fabAddCredit);
        addButton.setOnClickListener(new CreditListClickListener(this)
        );
    }

    @Override
    public void onDestroy() {
        // Closing the helper also closes the handle from getWritableDatabase, so no query may run
        // on database after this point.
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar navigation icon set in onCreate and opens the drawer
        // from the start edge; every other item falls through to the superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
            return super.onOptionsItemSelected(item);
        }

        private void setupNavigationView(@NonNull NavigationView navigationView){
        //если не ру симка - убираем менюитем взятие кредитов
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // When getSystemService returns null the take-credit item stays; the match against
        // lowercase "ru" is case-sensitive.
        if(telephonyManager != null){
                if(!telephonyManager.getSimCountryIso().equals("ru")){
                    Menu menu = navigationView.getMenu();
                    menu.removeItem(R.id.takeCredit);
                }
        }
            navigationView.setNavigationItemSelectedListener(new CreditListNavListener(this));
            }
        /**
         * Each known item starts its screen, and listCredits starts a fresh CreditListActivity
         * even from here. Exit calls finishAffinity on API 16 and up, which finishes this activity
         * and those below it in the task with the same affinity; on older versions it calls plain
         * finish. Whatever the branch, the item is then unchecked and the drawer closed, so in the
         * default case the drawer is closed twice.
         */
        public void onNavigationItemSelected(@NonNull MenuItem menuItem) {

            Intent intent = null;
            switch (menuItem.getItemId()){
                case R.id.new_credit:{
                    intent = new Intent(this,MainActivity.class);
                    startActivity(intent);
                }break;
                case R.id.listCredits:{
                    intent = new Intent(this,CreditListActivity.class);
                    startActivity(intent);
                }break;
                case R.id.recycleBin:{
                    intent = new Intent(this,DelCreditListActivity.class);
                    startActivity(intent);
                }break;
                case R.id.about:{
                    intent = new Intent(this,AboutActivity.class);
                    startActivity(intent);
                }break;
                case R.id.takeCredit:{
                    intent = new Intent(this,ChooseCreditActivity.class);
                    startActivity(intent);
                }break;
                case R.id.exit:{
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                    }else finish();

                }break;
                default:
                    drawerLayout.closeDrawers();
                    break;
            }
            menuItem.setChecked(false);
            drawerLayout.closeDrawers();
        }

    /**
     * Animates the add button back to 0 degrees over 250 ms. Rotation is absolute, so repeated
     * calls end at the same angle and undo rotateFab's 45. withLayer runs the animation on a
     * hardware layer. OvershootInterpolator with tension 0 reduces to (t−1)³+1, an ease-out that
     * never passes its target.
     */
    public void resetFabRotation() {
        ViewPropertyAnimatorCompat r = ViewCompat.animate(addButton);
        r.rotation(0.0f);
        r.withLayer();
        r.setDuration(250L);
        r.setInterpolator(new OvershootInterpolator(0));
        r.start();
    }
    /**
     * Turns the add button to 45 degrees with the same 250 ms ease-out; calling it twice leaves
     * the button at 45, not 90.
     */
    public void rotateFab() {
        ViewPropertyAnimatorCompat r = ViewCompat.animate(addButton);
        r.rotation(45.0f);
        r.withLayer();
        r.setDuration(250L);
        r.setInterpolator(new OvershootInterpolator(0));
        r.start();
    }
    @Override
    public void onBackPressed() {
        // Double press to exit. The first press sets exitPressed and posts ResetListExitRunnable
        // for 2000 ms later; a press while the flag is still set calls finishAffinity. Below API
        // 16 Back does nothing, because super is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (exitPressed) {
                finishAffinity();
            } else {
                exitPressed = true;
                Toast.makeText(this, getResources().getString(R.string.press_to_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new ResetListExitRunnable(this), 2000);
            }
        }
    }
    /**
     * Adds one entry per open credit to each of the six lists, then shows either the list or the
     * empty view and attaches the adapter. It appends without clearing the lists first, so each
     * call adds every row again.
     */
    private void loadCredits(){
            // LIKE with no % acts as an ASCII case-insensitive equality in which each underscore
            // also matches any single character; ORDER BY _id fixes the list positions.
            Cursor cursor = database.rawQuery("SELECT _id, credit_name, summa_credita, stavka_credita, qty_month, stavka_credita," +
                            "credit_date_platezh FROM credits WHERE credit_status like ? ORDER BY _id",
                            new String[]{"credit_status_open"});
                while(cursor.moveToNext()){
                    creditIds.add(cursor.getString(cursor.getColumnIndex("_id")));
                    creditNames.add(cursor.getString(cursor.getColumnIndex("credit_name")));
                    // getColumnIndex returns -1 for a column that is not in the result. Every
                    // branch that ends without a date still adds an empty string, so paymentDates
                    // stays aligned with the other lists.
                    if((cursor.getColumnIndex("credit_date_platezh"))!=-1) {
                        String date = cursor.getString(cursor.getColumnIndex("credit_date_platezh"));
                        if(date!=null) {
                            // The stored date is parsed as day, full month name and year in the
                            // configuration locale. The month word must therefore be in that
                            // language; otherwise parsing fails and the entry becomes empty.
                            SimpleDateFormat format1 = new SimpleDateFormat("dd MMMM yyyy", getResources().getConfiguration().locale);
                            SimpleDateFormat formatForUI = new SimpleDateFormat("dd MMMM", getResources().getConfiguration().locale);
                            SimpleDateFormat formatForDayOnly = new SimpleDateFormat("dd",getResources().getConfiguration().locale);
                            Integer now = calendar.get(Calendar.DATE);
                            try {
                                Date date1 = format1.parse(date);
                                //проверяем, платеж уже осуществлен или еще нет в этом месяце
                                if(date1.before(calendar.getTime())){
                                    Integer dayInCredit = Integer.valueOf(formatForDayOnly.format(date1));
                                    System.out.println("dayInCredit " + dayInCredit);
                                    if(dayInCredit>=now){
                                        date = dayInCredit + " " + getMonthName(calendar.get(Calendar.MONTH));
                                        this.paymentDates.add(getResources().getString(R.string.platezh) + " " + date);
                                    }else{ //платеж уже осуществлен, преобразовываем типа от следующего месяца
                                        int nextMonth = calendar.get(Calendar.MONTH)+1;
                                        // Calendar months run from 0 to 11, so December's 11 plus
                                        // one wraps to 0, January; an unwrapped 12 would make
                                        // getMonthName return "wrong".
                                        if(nextMonth == 12) nextMonth = 0;
                                        date = dayInCredit + " " + getMonthName(nextMonth);
                                        this.paymentDates.add(getResources().getString(R.string.platezh) + " " + date);
                                    }
                                }else{ //дата платежа еще впереди
                                        // Date.getMonth is also 0-based, so a future date's own
                                        // month indexes getMonthName directly.
                                        Integer dayInCredit = Integer.valueOf(formatForDayOnly.format(date1));
                                        date = dayInCredit + " " + getMonthName(date1.getMonth());
                                        this.paymentDates.add(getResources().getString(R.string.platezh) + " " + date);
                                }

                            }catch (ParseException e) {
                                this.paymentDates.add("");
                                e.printStackTrace();
                            }
                        }else{
                            this.paymentDates.add("");
                        }
                    }else{
                        this.paymentDates.add("");
                    }

                    //turn string into number
                    Double sum = Double.parseDouble(cursor.getString(cursor.getColumnIndex("summa_credita")));
                    // A US-locale DecimalFormat with a space as its grouping separator.
                    // sum.longValue drops the fraction, so 1234567.89 prints as "1 234 567".
                    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
                    symbols.setGroupingSeparator(' ');
                    decimalFormat.setDecimalFormatSymbols(symbols);
                    String formattedSum = decimalFormat.format(sum.longValue());

                    this.creditSums.add(getResources().getString(R.string.sum)+": "+formattedSum);
                    // The rate is stored as a fraction and shifted by two decimal places, so 0.07
                    // shows as "7.0%", because Double.toString keeps the ".0".
                    Double rate = new BigDecimal(cursor.getString(cursor.getColumnIndex("stavka_credita"))).movePointRight(2).doubleValue();
                    this.creditRates.add(rate+"%");
                    // The term is the stored month count followed by the localized R.string.month
                    // word.
                    this.creditTerms.add(cursor.getString(cursor.getColumnIndex("qty_month"))+
                            " "+getResources().getString(R.string.month));
                }
                cursor.close();
        recyclerView = findViewById(R.id.rv);
        emptyView = findViewById(R.id.empty_view);
        emptyImage = findViewById(R.id.image_empty);
        emptyLayout = findViewById(R.id.empty_layout);

        //checking if there's nothing to show
        if(this.creditTerms.size()==0){
            // The size of any one list would do, since all six grow together. With no rows the
            // list is hidden and the text, the image and their container are shown.
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        setupAdapter();
    }

    /**
     * The adapter receives the lists in the order names, sums, rates, terms, ids, dates, which
     * differs from their field order. Item events go to a CreditItemClickListener built with this
     * activity.
     */
    private void setupAdapter(){
        CreditItemClickListener listener = new CreditItemClickListener(this);
        adapter = new CreditAdapter(this.creditNames,this.creditSums,this.creditRates,this.creditTerms,this.creditIds, this.paymentDates,listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Menu choices go to CreditListMenuListener with the id, position, data map and name; its
     * argument order puts eventData before eventCreditName.
     */
    final void showPopupMenu(View view, String eventCreditId, int eventPosition, String eventCreditName, HashMap<String, String> eventData) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.popup_menu);
        //сохранение в PDF доступно только начиная с KitKat
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            popup.getMenu().removeItem(R.id.savePdf);
        }
        popup.setOnMenuItemClickListener(new CreditListMenuListener(this, eventCreditId, eventPosition, eventData, eventCreditName));
        popup.show();
    }

    /**
     * Reads the credit and its extra payments by id, builds a LoanSchedule PDF and offers it
     * through a share chooser. Number-parsing errors from the stored strings are not caught here,
     * and ParseException is left to the caller.
     */
    void shareLoanPdf(String eventCreditId) throws ParseException{
        HashMap<String,String> currentCredit = CreditDatabase.getCreditDetails(database, String.valueOf(eventCreditId));
        BigDecimal creditSumma = new BigDecimal(currentCredit.get("creditSumma"));
        BigDecimal creditStavka = new BigDecimal(currentCredit.get("creditStavka"));
        Integer srok = Integer.parseInt(currentCredit.get("creditSrok"));
        // The Boolean(String) constructor gives true only for "true" in any letter case; anything
        // else, null included, gives false.
        Boolean creditType = new Boolean(currentCredit.get("creditType"));
        String paymentDate = currentCredit.get("creditDatePlatezh");

        // Early, insurance and commission payments come back as Integer-keyed maps of amounts; the
        // last two are chosen by their type keys.
        HashMap<Integer,BigDecimal> earlyPayments = CreditDatabase.getEarlyPayments(database,String.valueOf(eventCreditId));
        HashMap<Integer, BigDecimal> strahovkaList = CreditDatabase.getTypedPayments(database, String.valueOf(eventCreditId), "typeStrahovka");
        HashMap<Integer, BigDecimal> comissiaList = CreditDatabase.getTypedPayments(database, String.valueOf(eventCreditId), "typeKomissiya");

        PdfDocument document = new LoanSchedule(creditSumma,creditStavka,
                srok,creditType,earlyPayments).buildPdf(getResources(),creditSumma,paymentDate,earlyPayments,strahovkaList,comissiaList);

        // The file name never changes and the file sits in internal storage, so each share
        // overwrites the previous PDF.
        File pdfFile = new File(getFilesDir(),"loan.pdf");
        try {
            FileOutputStream fos = new FileOutputStream(pdfFile);
            document.writeTo(fos);
            fos.close();
            document.close();
            // The authority must match a FileProvider declared for the app, and the file's folder
            // must be covered by its configured paths; otherwise getUriForFile throws
            // IllegalArgumentException, which is not caught here.
            Uri shareibleFile = FileProvider.getUriForFile(this, "ru.raltenex.crca.fileprovider", pdfFile);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, shareibleFile);
            share.putExtra(Intent.EXTRA_SUBJECT,"loan");
            share.putExtra(Intent.EXTRA_TEXT,"loan");
            startActivity(Intent.createChooser(share, getString(R.string.share)));
        } catch (IOException e) {
            Log.e("main", "error "+e.toString());
            Toast.makeText(this, "Something wrong: "+ e.toString(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Name dialog prefilled with creditName, with the cursor placed after the text. OK hands
     * flagEditOrSave, creditId and eventPosition to CreditNameDialogListener; Cancel goes to
     * CreditNameCancelListener.
     */
    void showSaveDialog(boolean flagEditOrSave, String creditId, int eventPosition, String creditName){
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.save_credit, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.credit_name);
        adb.setView(promptsView);
        EditText userInput = promptsView.findViewById(R.id.etCrName);
        userInput.requestFocus();
        userInput.setHint(R.string.enter_cr_name);
        userInput.setTextColor(Color.BLACK);
        userInput.setText(creditName);
        userInput.setSelection(userInput.getText().length());
        adb.setPositiveButton(getResources().getString(R.string.button_ok),
                new CreditNameDialogListener(this,userInput,eventPosition, creditName, flagEditOrSave,creditId));
        adb.setNegativeButton(getResources().getString(R.string.button_cancel), new CreditNameCancelListener(this));
        AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }

    /**
     * Maps a 0-based Calendar month to its full name in the default locale, which can differ from
     * the configuration locale used for parsing. getMonths has 13 entries, so the bound keeps
     * index 12 out; 12, -1 and any other out-of-range value return "wrong".
     */
    static String getMonthName(int month){
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if(month >= 0 && month <= 11) {
            return months[month];
        }else return "wrong";
    }

}
