/*
 * Loan calculator screen that reads the amount, percent rate, term in months, first payment date
 * and payment type from the form and builds a LoanSchedule. onClickRaschet shows the payment,
 * overpayment and total on a result card, and onClickGrafik opens GrafikActivity with the inputs.
 * When the screen is started with a creditName extra, each calculation also saves the credit
 * through CreditDatabase.saveCredit into the database that onCreate opens and onDestroy closes.
 * Extras from CreditItemClickListener prefill the form and switch the toolbar to a back arrow for
 * edit mode. A navigation drawer and an options menu lead to the other screens, and their
 * loan-offer entries depend on the SIM country being "ru".
 */
package ru.raltenex.crca_v_2.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import hotchemi.android.rate.AppRate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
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

public class MainActivity extends AppCompatActivity {
    /**
     * Static so that the static nested DatePickerFragment can write the chosen date into it. Each
     * onCreate reassigns it, so it refers to the field of the most recently created MainActivity.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditText dateField;

    com.google.android.material.navigation.NavigationView navigationView;
    private TextView rateField,termField,allSumView,
            platezhView,overpaymentView;
    private EditText sumField;
    private Spinner paymentTypeSpinner;
    private CardView resultCard;
    private DrawerLayout drawerLayout;
    /**
     * Set by the first back press on the main screen. While it is true, the next back press closes
     * every activity in the task.
     */
    boolean exitPending = false;
     private SQLiteDatabase database;

    private String errorMessage, annuityLabel;
    /**
     * Overpayment from the previous successful onClickRaschet, rounded to 2 places. It is null
     * until the first calculation, so no comparison snackbar appears on that one.
     */
    BigDecimal previousOverpayment = null;
    /**
     * Passed as the hashMapDosrPlatezh extra to both the schedule intent and the info intent.
     * Nothing in this class puts entries into it.
     */
    HashMap<Integer, BigDecimal> hashMapDosrPlatezh = new HashMap<>();
    HashMap<Integer, BigDecimal> prepaymentMap = new HashMap<>(),
            shortenPaymentMap = new HashMap<>();
    ArrayList<HashMap<String, String>> arrayListData = new ArrayList<>();

    /**
     * edCredit becomes "true" only through an editCredit extra. creditName comes from the
     * creditName extra and decides what a back press does.
     */
    private String edCredit = "false", creditName = null;

    AdView mAdView;
    /** AppRate holds its button listener only weakly; this keeps it alive with the screen. */
    private IntLogListener rateButtonListener;
    /**
     * Created once when the class is initialized, so the default date and the picker's starting
     * date are the day the class was loaded, not the day this screen opened.
     */
    private static Calendar calendar = Calendar.getInstance();
    /**
     * US-locale number format whose grouping separator onCreate replaces with a space, so
     * 1234567.5 displays as "1 234 567.5".
     */
    DecimalFormat decimalFormat;

    private void configureNavigation(NavigationView navigation) {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // The SIM country code must equal "ru" exactly to keep the takeCredit item. When no
        // TelephonyManager is available, the item is kept.
        if (tm != null && !tm.getSimCountryIso().equals("ru")) navigation.getMenu().removeItem(R.id.takeCredit);

        navigation.setNavigationItemSelectedListener(item -> {
            handleMenuItem(item);
            return true;
        });
    }

    /**
     * Accepts anything Double.parseDouble accepts, such as "-5", " 12 " or "1e3". An empty string
     * throws NumberFormatException, so it returns false.
     */
    public static boolean isNumber(String zn) {

        try {
            Double.parseDouble(zn);
        } catch (NumberFormatException e) {

            return false;
        }
        return true;

    }

    /**
     * Maps a 0-based Calendar month to its full name in the default locale, and returns "wrong"
     * for any other index. Its output goes into the "day month year" text that onClickRaschet
     * parses.
     */
    static String monthName(int m) {
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] months = symbols.getMonths();

        if (m >= 0 && m <= 11) {
            return months[m];
        }
        return "wrong";
    }

    /**
     * Date dialog that opens at the static calendar's date and writes the chosen day, month name
     * and year into dateField.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // month is 0-based here, which matches monthName's index range.
            dateField.setText(day + " " + monthName(month) + " " + year);

        }

    }

    /**
     * Each navigation item opens one screen. Exit closes the whole task on API 16 and later, and
     * only this activity before that. Every path then unchecks the item and closes the drawer.
     */
    public void handleMenuItem(MenuItem menuItem) {
        Intent intent;

        switch (menuItem.getItemId()) {
            case R.id.takeCredit:
                intent = new Intent(this, ChooseCreditActivity.class);
                startActivity(intent);
                break;
            case R.id.recycleBin:
                intent = new Intent(this, DelCreditListActivity.class);
                startActivity(intent);
                break;
            case R.id.listCredits:
                intent = new Intent(this, CreditListActivity.class);
                startActivity(intent);
                break;
            case R.id.about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.exit:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                    break;
                }
                finish();
                break;
            case R.id.new_credit:
                break;
            default:
                drawerLayout.closeDrawers();
                break;

        }

        menuItem.setChecked(false);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onBackPressed() {

        // Without a creditName, only API 16 and later react: the first press sets exitPending,
        // shows a hint and schedules ResetFlagRunnable for 2000 ms later, and a press while the
        // flag is still true calls finishAffinity. With a creditName, the screen returns to
        // CreditListActivity and finishes itself.
        if (creditName == null) {
            System.out.println("getIntent().getExtras() " + getIntent().getExtras());
            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)) {
                if (exitPending) finishAffinity();
                else {
                    exitPending = true;
                    Toast.makeText(this, getResources().getString(R.string.press_to_exit), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new ResetFlagRunnable(this),
                            2000);
                }
            }
        } else {
            Intent intent = new Intent(this, CreditListActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Validates the form the same way onClickRaschet does, then opens GrafikActivity with the
     * amount, the fractional rate, the term, the date text, the payment type and the prepayment
     * map. Rate text "12" becomes stavkaKr 0.12. Unparsable fields, a zero term or a zero rate
     * show the errorMessage toast instead.
     */
    public void onClickGrafik(View view) {
        final double stavkaKr, summaKr;
        final int srokKr;

        String summaStr = sumField.getText().toString();
        // The amount text is passed through SumGroupingWatcher.stripGrouping before parsing; that
        // watcher class is attached to sumField in onCreate.
        summaStr = SumGroupingWatcher.stripGrouping(summaStr);
        String stavkaStr = rateField.getText().toString();
        String srokStr = termField.getText().toString();
        String creditDatePlatezh = dateField.getText().toString();
        // The loan counts as annuity exactly when the spinner's text equals annuityLabel.
        Boolean isAnnuitent = paymentTypeSpinner.getSelectedItem().toString().equals(annuityLabel);

        if (isNumber(summaStr) && isNumber(stavkaStr)
                && srokStr.matches("\\d+")) {
            summaKr = (summaStr != null && !summaStr.isEmpty()) ?
                    BigDecimal.valueOf(Double.parseDouble(summaStr)).doubleValue() : BigDecimal.valueOf(0.0).doubleValue();
            stavkaKr = BigDecimal.valueOf(!stavkaStr.isEmpty() ?
                    Double.parseDouble(stavkaStr) / (100) : 0.0).doubleValue();
            srokKr = srokStr.isEmpty() ? 0 : Integer.parseInt(srokStr);


            // compareTo ignores scale, so a rate of 0.0 and a rate of 0 both count as zero.
            if (srokKr == 0 || BigDecimal.valueOf(stavkaKr).compareTo(BigDecimal.ZERO) == 0) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        errorMessage, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {

                LoanSchedule loanSchedule = new LoanSchedule(BigDecimal.valueOf(summaKr), BigDecimal.valueOf
                        (stavkaKr), Integer.valueOf(srokKr), isAnnuitent);

                Intent intent = new Intent(this, GrafikActivity.class);

                intent.putExtra("isAnnuitent", isAnnuitent);
                intent.putExtra("hashMapDosrPlatezh", hashMapDosrPlatezh);
                intent.putExtra("srokKr", srokKr);
                intent.putExtra("dateString", creditDatePlatezh);
                intent.putExtra("stavkaKr", stavkaKr);
                intent.putExtra("summaKr", summaKr);

                // When the screen was started with a creditName extra, the current inputs are
                // saved as an open credit before the schedule opens. The rate is saved as a
                // fraction and the payment type as "true" or "false".
                if (getIntent() != null && getIntent().getExtras() != null) {
                    creditName = getIntent().getExtras().getString("creditName");
                    if (creditName != null) {
                        SharedPreferences sharedPrefs = getSharedPreferences("loanPrefs", MODE_PRIVATE);

                        SharedPreferences.Editor editor = getSharedPreferences("loanPrefs", MODE_PRIVATE).edit();
                        CreditDatabase.saveCredit(sharedPrefs, database, new HashMap<>(), editor,
                                creditName, BigDecimal.valueOf(summaKr).toString(),
                                BigDecimal.valueOf(stavkaKr).toString(), String.valueOf(srokKr), isAnnuitent.toString(),
                                "credit_status_open", dateField.getText().toString(), new HashMap<>(), new HashMap<>());
                        intent.putExtra("creditName", creditName);
                    }
                }

                if (creditName != null) intent.putExtra("creditName", creditName);

                startActivity(intent);

            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    errorMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @SuppressLint("UseSparseArrays")
    public void onClickRaschet(final View view) {
        final double stavkaKr, summaKr;
        final int srokKr;

        String summaStr = sumField.getText().toString();
        summaStr = SumGroupingWatcher.stripGrouping(summaStr);
        String stavkaStr = rateField.getText().toString();
        String srokStr = termField.getText().toString();

        String creditDatePlatezh = dateField.getText().toString();
        DateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy");
        Date cDate = null;
        try {
            cDate = dateFormat.parse(creditDatePlatezh);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("date cr " + cDate);


        Boolean isAnnuitent = paymentTypeSpinner.getSelectedItem().toString().equals(annuityLabel);

        if (isNumber(summaStr) && isNumber(stavkaStr) &&
                srokStr.matches("\\d+")) {
            summaKr = summaStr != null && !summaStr.isEmpty() ? BigDecimal.valueOf(Double.parseDouble(summaStr)).doubleValue() : BigDecimal.valueOf(0.0).doubleValue();
            stavkaKr = BigDecimal.valueOf(!stavkaStr.isEmpty() ?
                    Double.parseDouble(stavkaStr) / (100) : 0.0).doubleValue();
            srokKr = srokStr.isEmpty() ? 0 : Integer.parseInt(srokStr);


            if (srokKr == 0 || BigDecimal.valueOf(stavkaKr).compareTo(BigDecimal.ZERO) == 0) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        errorMessage, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {

                LoanSchedule loanSchedule = new LoanSchedule(BigDecimal.valueOf(summaKr), BigDecimal.valueOf
                        (stavkaKr), Integer.valueOf(srokKr), isAnnuitent);

                Intent intent = new Intent(this, CreditInfoActivity.class);

                // For an annuity this is the fixed monthly payment rounded to 2 places. Otherwise
                // it is the first and last schedule entries joined by "...", so a term of 12 uses
                // entries 0 and 11.
                intent.putExtra("platezh", isAnnuitent ?
                        loanSchedule.getMonthlyPayment().setScale(2, RoundingMode.HALF_UP).toString() :
                        loanSchedule.buildSchedule().get(0).get("platezh") + "..." +
                                loanSchedule.buildSchedule().get(srokKr - 1).get("platezh"));
                intent.putExtra("pereplata",
                        loanSchedule.getTotalInterest().setScale(2, RoundingMode.HALF_UP).toString());

                // Total repaid, rounded half-up to 2 places, so 1234.565 becomes 1234.57. The same
                // value fills allSumView.
                BigDecimal finalSum = loanSchedule.totalRepayment().setScale(2, RoundingMode.HALF_UP);
                intent.putExtra("allSumma", finalSum.toString());

                intent.putExtra("isAnnuitent", isAnnuitent);
                intent.putExtra("hashMapDosrPlatezh", hashMapDosrPlatezh);
                intent.putExtra("dateString", creditDatePlatezh);
                intent.putExtra("srokKr", srokKr);
                intent.putExtra("stavkaKr", stavkaKr);
                intent.putExtra("summaKr", summaKr);
                // если передано имя кредита, сохраняем его параметры в БД
                if (getIntent() != null && getIntent().getExtras() != null) {
                    creditName = getIntent().getExtras().getString("creditName");
                    if (creditName != null) {
                        SharedPreferences sharedPrefs = getSharedPreferences("loanPrefs", MODE_PRIVATE);

                        SharedPreferences.Editor editor = getSharedPreferences("loanPrefs", MODE_PRIVATE).edit();
                        CreditDatabase.saveCredit(sharedPrefs, database, new HashMap<>(), editor,
                                creditName, BigDecimal.valueOf(summaKr).toString(),
                                BigDecimal.valueOf(stavkaKr).toString(), String.valueOf(srokKr), isAnnuitent.toString(),
                                "credit_status_open", dateField.getText().toString(), new HashMap<>(), new HashMap<>());
                        intent.putExtra("creditName", creditName);
                    }
                }

                allSumView.setText(decimalFormat.format(finalSum));

                // Follows the same rule as the platezh extra but formats with decimalFormat. In
                // the differentiated case the schedule strings are parsed back to double so they
                // can be formatted.
                platezhView.setText(isAnnuitent ?
                        loanSchedule.getMonthlyPayment().setScale(2, RoundingMode.HALF_UP).toString() == null ? "" :
                                decimalFormat.format(loanSchedule.getMonthlyPayment().setScale(2, RoundingMode.HALF_UP)) :
                        decimalFormat.format(Double.parseDouble(loanSchedule.buildSchedule().get(0).get("platezh"))) +

                                "..." + decimalFormat.format(Double.parseDouble(loanSchedule.buildSchedule().get(srokKr - 1).get("platezh"))));
                overpaymentView.setText(loanSchedule.getTotalInterest().setScale(2, RoundingMode.HALF_UP).toString() != null ?
                        decimalFormat.format(loanSchedule.getTotalInterest().setScale(2, RoundingMode.HALF_UP)) : "");
                //получите ссылку, а затем скрыть  InputMethodManager
                if (this.getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_open);
                Animation animation_reverse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_close);
                resultCard.startAnimation(animation_reverse);
                resultCard.startAnimation(animation);

                Snackbar sb;
                // The snackbar reports the change from the last calculation. The difference is
                // truncated to whole units before display, so -1234.56 shows "1 234" with the
                // decreased message. A difference of exactly zero shows nothing.
                if (previousOverpayment != null) {
                    BigDecimal diff = loanSchedule.getTotalInterest().setScale(2, RoundingMode.HALF_UP).subtract(previousOverpayment);
                    String diffDisp = decimalFormat.format(Math.abs(diff.longValue()));
                    if (diff.compareTo(BigDecimal.ZERO) > 0) {
                        sb = Snackbar.make(view, getString(R.string.overpayment_increased) + " " + diffDisp, Snackbar.LENGTH_LONG);
                        sb.setAction("Action", null);
                        sb.show();
                    } else if (diff.compareTo(BigDecimal.ZERO) < 0) {
                        sb = Snackbar.make(view, getString(R.string.overpayment_decreased) + " " + diffDisp, Snackbar.LENGTH_LONG);
                        sb.setAction("Action", null);
                        sb.show();
                    }
                }
                // Stored after every successful calculation, whether or not a snackbar was shown.
                previousOverpayment = loanSchedule.getTotalInterest().setScale(2, RoundingMode.HALF_UP);
            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    errorMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);


        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // The ad is requested while its view stays hidden. The view gets a MainAdListener built
        // with this activity.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new MainAdListener(this));

        allSumView = findViewById(R.id.editTextAllSummaMain);
        platezhView = findViewById(R.id.editTextPlatezhMain);
        overpaymentView = findViewById(R.id.editTextPeraplataMain);
        // getDecimalFormatSymbols returns a copy, so the changed symbols have to be set back for
        // the space separator to take effect.
        this.decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        decimalFormat.setDecimalFormatSymbols(symbols);
        resultCard = findViewById(R.id.card_view_result);
        AppRate appRate;
        // AppRate records launches through monitor and shows its dialog once the app has been
        // installed 5 days and launched 5 times, with a 2-day reminder interval after "later".
        appRate = AppRate.with(this);
        appRate.setInstallDays(5);
        appRate.setLaunchTimes(5);
        appRate.setRemindInterval(2);
        appRate.setShowLaterButton(true);
        appRate.setDebug(false);
        appRate.setOnClickButtonListener(rateButtonListener = new IntLogListener(this));
        appRate.monitor();
        AppRate.showRateDialogIfMeetsConditions(this);

        // The writable database stays open for the whole life of the activity and is closed in
        // onDestroy.
        CreditDatabase dbHelper = new CreditDatabase(this, "crca.db", null, CreditDatabase.DB_VERSION);
        database = dbHelper.getWritableDatabase();

        // edCredit stays "false" unless an editCredit extra exists. CreditItemClickListener sends
        // "true".
        if (getIntent() != null && getIntent().getExtras() != null)
            if (getIntent().getExtras().getString("editCredit") != null)
                edCredit = getIntent().getExtras().getString("editCredit");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // если мы редактируем ссуду


        if (!edCredit.equals("true")) {
            // Outside edit mode, the creditId that CreditItemClickListener stored in loanPrefs is
            // removed, and the menu icon reaches onOptionsItemSelected as android.R.id.home, which
            // opens the drawer.
            SharedPreferences.Editor editor = getSharedPreferences("loanPrefs", MODE_PRIVATE).edit();
            editor.remove("creditId");
            editor.commit();

            toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        } else {
             // In edit mode the toolbar gets its own navigation listener in place of the default
             // one, so the arrow runs onBackPressed and never reaches android.R.id.home.
             toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            // изменить функцию нажатия стрелки

            toolbar.setNavigationOnClickListener(v -> {
                onBackPressed();
            });

        }

        // creditName is read whether or not editCredit was sent. A non-null name also becomes the
        // title.
        if (getIntent() != null && getIntent().getExtras() != null) {
            creditName = getIntent().getExtras().getString("creditName");
        }
        TextInputLayout summa = findViewById(R.id.tvSummaCrWrapper);
        summa.setHint(getResources().getString(R.string.sum_cr));
        TextInputLayout date_cr = findViewById(R.id.editTextDateCreditWrapper);
        date_cr.setHint(getResources().getString(R.string.date_cr));

        TextInputLayout stavka = findViewById(R.id.tvStavkaCrWrapper);
        stavka.setHint(getResources().getString(R.string.stavka_cr));
        TextInputLayout srok = findViewById(R.id.tvSrokCrWrapper);
        srok.setHint(getResources().getString(R.string.srok_kr));

        if (creditName != null)
            setTitle(creditName);
        // инициируем навигацию
        navigationView = findViewById(R.id.nvView);
        drawerLayout = findViewById(R.id.drawer_layout);

//// дданные об операторе
        configureNavigation(navigationView);

        errorMessage = getResources().getString(R.string.notValidParam);
        ArrayList<String> spinnerDataList = new ArrayList<>();

        // annuityLabel is added first, so spinner index 0 means annuity and index 1 means
        // differentiated. The prefill code below depends on this order.
        annuityLabel = getResources().getString(R.string.annuit);
        String differentialLabel = getResources().getString(R.string.diff);

        spinnerDataList.add(annuityLabel);
        spinnerDataList.add(differentialLabel);

        paymentTypeSpinner = findViewById(R.id.spinner_platezh);
        sumField = findViewById(R.id.tvSummaCr);

        sumField.requestFocus();

        termField = findViewById(R.id.tvSrokCr);
        rateField = findViewById(R.id.tvStavkaCr);

        dateField = findViewById(R.id.editTextDateCredit);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The default date text uses the same "day month-name year" pattern as DatePickerFragment
        // and comes from the static calendar.
        dateField.setText(day + " " + monthName(month) + " " + year);

        new DecimalInputController(rateField).setDecimalPlaces(2);
        new DecimalInputController(rateField).setMaxLength(6);

        ArrayAdapter<String> spinnerDataAdapter =
                new ArrayAdapter<>(this,
                        android.R.layout.simple_list_item_1, spinnerDataList);
        paymentTypeSpinner.setAdapter(spinnerDataAdapter);

        sumField.addTextChangedListener(new SumGroupingWatcher(sumField));

        // Prefills the form from the extras that CreditItemClickListener sends: stavka is already
        // in percent, then srok, summa and creditDatePlatezh. For isAnnuitent, only "true" selects
        // annuity and any other value selects differentiated.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // получаем данные по текущему кредиту
            String stavkaKr = getIntent().getExtras().getString("stavka");
            if (stavkaKr != null) rateField.setText(stavkaKr);
            String srokKr = getIntent().getExtras().getString("srok");
            String isAnnuitent = getIntent().getExtras().getString("isAnnuitent");
            if (srokKr != null) termField.setText(srokKr);
            String summaKr = getIntent().getExtras().getString("summa");
            String creditDatePlatezh = getIntent().getExtras().getString("creditDatePlatezh");

            if (summaKr != null) sumField.setText(summaKr);
            if (creditDatePlatezh != null) dateField.setText(creditDatePlatezh);
            if (isAnnuitent != null) {
                if (isAnnuitent.equals("true")) paymentTypeSpinner.setSelection(0);
                else paymentTypeSpinner.setSelection(1);
            }
        }

        // The picker opens when the field gains focus, which covers the first tap, and also on
        // click, which covers taps while the field already has focus.
        dateField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                DialogFragment datePicker = new MainActivity.DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "datePicker");
            }
        });

        dateField.setOnClickListener(v -> {
            DialogFragment datePicker = new MainActivity.DatePickerFragment();
            datePicker.show(getSupportFragmentManager(), "datePicker");
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when the SIM country is "ru". Without a TelephonyManager it
        // stays empty, whereas configureNavigation keeps its item in that case.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        boolean isRussianOperator = false;
        if (tm != null) isRussianOperator = tm.getSimCountryIso().equals("ru");
        if (isRussianOperator) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Closes the database connection opened in onCreate before the superclass tears the
        // activity down.
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // действие для Кнопки Домой
            case android.R.id.home:
                // The toolbar home button opens the drawer and consumes the event. take_loan and
                // any other id fall through to the superclass result.
                drawerLayout.openDrawer(Gravity.START);
                return true;
            case R.id.action_take_loan:
                Intent intent = new Intent(this, ChooseCreditActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }

        return super.onOptionsItemSelected(item);

    }


}
