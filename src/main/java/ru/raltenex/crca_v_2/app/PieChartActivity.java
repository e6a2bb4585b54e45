/*
 * Shows how one credit's total cost splits into principal, interest, insurance and commission, as
 * a pie chart and as text lines. onCreate loads the credit's early, insurance and commission
 * payments from the database and reads sum, rate, term and type from the intent extras. It then
 * builds two schedules with LoanSchedule, one with the early payments and one without. It sums
 * both schedules into fields, prints the totals, then configures the chart and calls
 * buildChartData, which reads those same fields, so the sums must be ready before it runs.
 */
package ru.raltenex.crca_v_2.app;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.raltenex.crca.R;

/**
 * The chart is given this activity as its selection listener; every listener callback below is
 * empty, and no seek bar is given this as its listener in the code here.
 */
public class PieChartActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener {

    HashMap<String, String> creditInfo = new HashMap<>();

    /**
     * Таблица досрочных платежей в формате <"номер месяца", "сумма">
     */
    HashMap<Integer, BigDecimal> earlyPayments = new HashMap<>();
    /**
     * Таблица платежей по страховке в формате <"номер месяца", "страховка">
     */
    HashMap<Integer, BigDecimal> insurancePayments = new HashMap<>();
    /**
     * Таблица платежей по комиссии в формате <"номер месяца", "комиссия">
     */
    HashMap<Integer, BigDecimal> commissionPayments = new HashMap<>();
    /**
     * Общая сумма всех платежей и процентов
     */
    BigDecimal totalPayments = BigDecimal.ZERO;
    /**
     * Общая сумма всех платежей и процентов если не вносить досрочные платежи
     */
    BigDecimal totalPaymentsNoEarly = BigDecimal.ZERO;
    /**
     * Общая сумма процентов
     */
    BigDecimal interestSum = BigDecimal.ZERO;
    /**
     * Общая сумма досрочных платежей
     */
    BigDecimal earlyPaidSum = BigDecimal.ZERO;
    /**
     * Общая сумма платежей страховке
     */
    BigDecimal insuranceSum = BigDecimal.ZERO;
    /**
     * Общая сумма платежей комиссии
     */
    BigDecimal commissionSum = BigDecimal.ZERO;
    /**
     * Таблица с платежами
     *
     */
    ArrayList<HashMap<String, String>> schedule;

    /**
     * Таблица с платежами без досрочных платежей
     */
    ArrayList<HashMap<String, String>> baseSchedule;

    // Круговое диаграмма для отображения процентов и платежей по кредиту
    private PieChart pieChart;

    /**
     * создание диаграммы
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_piechart);
        AdView adView = findViewById(R.id.adViewPiechart);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // нажатие кнопки "Назад"
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new BackButtonListener(this));
        toolbar.setTitle(getResources().getString(R.string.more));


        //создаем базу данных и получаем данные кредита
        CreditDatabase dbHelper = new CreditDatabase(this, "crca.db", null, CreditDatabase.DB_VERSION);
        // The writable handle serves only three reads and is closed right after them; everything
        // later works on the returned maps.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The activity needs intent extras: with none, getExtras() returns null and this line
        // throws. Every extra is read as a string.
        String creditId = getIntent().getExtras().getString("creditId");

        // Each map is keyed by period number; a credit with no matching rows yields an empty map,
        // so later lookups return null rather than failing.
        earlyPayments = CreditDatabase.getEarlyPayments(db, creditId);
        insurancePayments = CreditDatabase.getTypedPayments(db, creditId, "typeStrahovka");
        commissionPayments = CreditDatabase.getTypedPayments(db, creditId, "typeKomissiya");
        dbHelper.close();
        // The caller sends the rate in percent and it is divided by 100 again below: a stored 0.12
        // arrives as "12.0" and reaches LoanSchedule as 0.12.
        BigDecimal rate = new BigDecimal(getIntent().getExtras().getString("stavka"));        //stavka
        Integer months = Integer.parseInt(getIntent().getExtras().getString("srok"));        //srok (в месяцах)
        // Must not be null; any value other than the exact text "true" selects the non-annuity
        // schedule.
        String isAnnuitent = getIntent().getExtras().getString("isAnnuitent");                            //тип кредита
        BigDecimal summa = new BigDecimal(getIntent().getExtras().getString("summa"));            //summa кредита

        // инициализируем и создаем графики

        LoanSchedule loanSchedule = new LoanSchedule(summa, BigDecimal.valueOf(Double.parseDouble(
                rate.toString()) / 100), months, isAnnuitent.equals("true"), earlyPayments);

        // Same credit with an empty early-payment map, giving the baseline that the savings line
        // is measured against.
        LoanSchedule loanScheduleNoEarly = new LoanSchedule(summa, BigDecimal.valueOf(Double.parseDouble(
                rate.toString()) / 100), months, isAnnuitent.equals("true"),
                new HashMap<Integer, BigDecimal>());

        schedule = loanSchedule.buildSchedule();
        baseSchedule = loanScheduleNoEarly.buildSchedule();

        // Расчитываем сумму всех процентов плюс сумма кредита
        interestSum = BigDecimal.ZERO;
        // The row index i also serves as the key into the commission and insurance maps, so only
        // keys 0 to size − 1 are counted: on a 10-row schedule, a commission keyed 12 is left out.
        for (int i = 0; i < schedule.size(); i++) {
            HashMap<String, String> itemPayment = schedule.get(i);
            // Each row's "platezh" string goes through a double before becoming a BigDecimal, so
            // totals carry double rounding rather than exact decimal sums.
            totalPayments = totalPayments.add(BigDecimal.valueOf(Double.parseDouble(itemPayment.get("platezh"))));
            commissionSum = commissionSum.add((commissionPayments.get(i) == null) ? BigDecimal.ZERO : commissionPayments.get(i));
            insuranceSum = insuranceSum.add((insurancePayments.get(i) == null) ? BigDecimal.ZERO : insurancePayments.get(i));
        }
        for (int i = 0; i < baseSchedule.size(); i++) {
            HashMap<String, String> tempItem = baseSchedule.get(i);
            totalPaymentsNoEarly = totalPaymentsNoEarly.add(BigDecimal.valueOf(Double.parseDouble(tempItem.get("platezh"))));
        }
        // Interest is how far the scheduled payments exceed the principal; insurance and
        // commission never enter totalPayments, so they stay out of it.
        interestSum = totalPayments.subtract(summa);
        // Вычисляем сумму, погашеную досрочно
        for (Map.Entry<Integer, BigDecimal> entry : earlyPayments.entrySet()) {
            // Adds every stored early payment value, without checking its period against the
            // schedule's length.
            earlyPaidSum = earlyPaidSum.add(entry.getValue());
        }

        // Вывод данных в TextView
        TextView textViewAllSum = findViewById(R.id.textViewAllSum);
        TextView textViewPercentSum = findViewById(R.id.textViewPercentSum);
        TextView textViewStrahovka = findViewById(R.id.textViewStrahovka);
        TextView textViewKomissiya = findViewById(R.id.textViewKomissiya);
        TextView textViewDosrochnoPogasheno = findViewById(R.id.textViewDosrochnoPogasheno);
        TextView textViewDosrochnoVigoda = findViewById(R.id.textViewDosrochnoVigoda);

        // %,.2f takes the BigDecimal directly and groups digits by the default locale, e.g.
        // 1234567.891 shows as 1,234,567.89 in an English locale.
        textViewAllSum.setText(getResources().getString(R.string.sum_cr) + " " + String.format("%,.2f", summa));
        textViewPercentSum.setText(getResources().getString(R.string.summa_percent) + " " + String.format("%,.2f", interestSum));
        textViewStrahovka.setText(getResources().getString(R.string.strahovka) + " " + String.format("%,.2f", insuranceSum));
        textViewKomissiya.setText(getResources().getString(R.string.commission) + " " + String.format("%,.2f", commissionSum));
        textViewDosrochnoPogasheno.setText(getResources().getString(R.string.dosrochnoe) + " " + String.format("%,.2f", earlyPaidSum));
        // Savings are the no-early total minus the actual total; anything under 1.0, negatives
        // included, prints as 0.00, so rounding noise between the two schedules is not shown as a
        // gain. A difference of 2500.75 prints as 2,500.75.
        textViewDosrochnoVigoda.setText(getResources().getString(R.string.profit_early_payment) + " " + String.format("%,.2f", ((totalPaymentsNoEarly.subtract(totalPayments).doubleValue() < 1.0) ? 0.0 : totalPaymentsNoEarly.subtract(totalPayments).doubleValue())));

        pieChart = findViewById(R.id.chartPie);
        // Slice values are turned into shares of the slice total, which PercentFormatter then
        // labels with a percent sign.
        pieChart.setUsePercentValues(true);                     // используем только проценты
        pieChart.getDescription().setEnabled(false);            // убираем раздел "Description"
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The translucent circle at 53 sits just outside the hole at 50, drawing a thin pale band
        // around it.
        pieChart.setHoleRadius(50f);
        pieChart.setTransparentCircleRadius(53f);
        pieChart.setDrawCenterText(true);

        pieChart.setCenterTextSize(26);

        pieChart.setRotationAngle(0);

        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setOnChartValueSelectedListener(this);


        pieChart.animateY(1400, Easing.EaseInOutQuad);

        // Must follow the summing loops, since it builds the slices from totalPayments,
        // interestSum, insuranceSum and commissionSum.
        buildChartData();

        pieChart.getLegend().setEnabled(false);              //Убираем легенду
        pieChart.setEntryLabelColor(Color.WHITE);   //Изменяем цвет тектса над цветным сектором на белый
        pieChart.setEntryLabelTextSize(14f);        //Изменяем размер текста сектора
        pieChart.setCenterTextSize(14f);
    }

    /**
     * Заполнение диаграммы данными
     */
    private void buildChartData() {
        // создание датасета
        ArrayList<PieEntry> entries = new ArrayList<>();

        // This slice is the principal, the total paid less the interest that gets its own slice.
        // With 112000 total, 12000 interest and nothing else, the chart reads about 89.3% and
        // 10.7%.
        entries.add(new PieEntry((float) totalPayments.subtract(interestSum).doubleValue(), getResources().getString(R.string.osnDolg))); // основной долг


        // compareTo ignores scale, so a zero sum drops the slice whatever its scale.
        if (insuranceSum.compareTo(BigDecimal.ZERO) != 0)
            entries.add(new PieEntry((float) insuranceSum.doubleValue(), getResources().getString(R.string.strahovka)));        // страхование

        // Interest is always added, so a credit whose payments equal the principal still gets a
        // zero-size interest slice.
        entries.add(new PieEntry((float) interestSum.doubleValue(), getResources().getString(R.string.percent)));              // выплата процентов

        if (commissionSum.compareTo(BigDecimal.ZERO) != 0)
            entries.add(new PieEntry((float) commissionSum.doubleValue(), getResources().getString(R.string.commission)));      // комиссия по кредиту

        PieDataSet dataSet = new PieDataSet(entries, getResources().getString(R.string.dolg_percent)); // add entries to dataset
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // добавляем цвета для подсвечивания
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.MATERIAL_COLORS)
            colors.add(c);

        // Colors follow entry order, so when the insurance slice is dropped, interest takes the
        // second color instead of the third.
        dataSet.setColors(colors);

        //добавление данных и добавление процента
        ChartData<IPieDataSet> data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        // Setting data replaces any previous slices; highlightValues(null) below then clears the
        // selection before the redraw.
        pieChart.setData(data);

        // внешности диаграммы
        pieChart.highlightValues(null);

        // выведение диаграммы
        pieChart.invalidate();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Slice taps are highlighted by the chart itself; no other view responds to the selection.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
