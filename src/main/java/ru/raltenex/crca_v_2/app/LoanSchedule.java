/*
 * Computes a loan repayment table, either annuity or differentiated, and draws it as a PDF grid
 * spread over several pages. buildSchedule walks the payments month by month. It returns one
 * string map per payment, with the keys nomerPlatezha, platezh, osnDolg, percent and ostatok.
 * buildPdf turns those rows into nine text columns, adding prepayment, commission and insurance
 * maps keyed by the same zero-based index, plus a header and a totals row. The getters read the
 * principal, months and annualRate fields. buildSchedule overwrites months, and in the annuity
 * case principal, when a prepayment falls due, so later calls see the reduced loan.
 */
package ru.raltenex.crca_v_2.app;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import ru.raltenex.crca.R;

public class LoanSchedule {
    /**
     * Тело_кредита.
     */
    private BigDecimal principal;
    /**
     * Годовая_процентная_ставка.
     */
    private BigDecimal annualRate;
    /**
     * Срок_кредита.
     */
    private Integer months;
    /**
     * Размер_ежемесячного_платежа.
     */
    private BigDecimal monthlyPayment;
    /**
     * Начисленные_проценты.
     */
    private BigDecimal totalInterest;
    /**
     * Тип графика: true - аннуитетный, false - дифференцированный.
     */
    private Boolean annuity;
    /**
     * Карта досрочных платежей с индексом платежа.
     */
    HashMap<Integer, BigDecimal> prepayments;

    /**
     * Конструктор без досрочных платежей.
     *
     * @param principal    Тело кредита.
     * @param annualRate   Годовая процентная ставка.
     * @param months       Срок в месяцах.
     * @param scheduleType true для аннуитетного графика.
     */
    public LoanSchedule(BigDecimal principal, BigDecimal annualRate, Integer months,
                        Boolean scheduleType) {
        // No prepayment map is kept, so every schedule row uses the plain monthly figures; nothing
        // is computed until a getter or buildSchedule runs.
        this.principal = principal;
        this.annualRate = annualRate;
        this.months = months;
        this.annuity = scheduleType;
        prepayments = null;
    }

    /**
     * Конструктор с досрочными платежами.
     *
     * @param principal    Тело кредита.
     * @param annualRate   Годовая процентная ставка.
     * @param months       Срок в месяцах.
     * @param scheduleType true для аннуитетного графика.
     * @param prepayments  Досрочные платежи по индексу платежа.
     */
    public LoanSchedule(BigDecimal principal, BigDecimal annualRate, Integer months,
                        Boolean scheduleType, HashMap<Integer, BigDecimal> prepayments) {
        this.principal = principal;
        this.annualRate = annualRate;
        this.months = months;
        this.annuity = scheduleType;
        // Keys are zero-based payment indexes as read by buildSchedule: key 0 adds to payment
        // number 1.
        this.prepayments = prepayments;
    }

    /**
     * Построение PDF-файла графика платежей.
     */
    PdfDocument buildPdf(Resources res, BigDecimal principalSum, String date, HashMap<Integer, BigDecimal> prepaidSum,
                         HashMap<Integer, BigDecimal> insurance, HashMap<Integer, BigDecimal> commission) throws ParseException {
        // Each list is one PDF column: index 0 is the header, then one entry per schedule row,
        // then the totals row, so all nine lists keep the same length; this local prepayments list
        // hides the field of the same name.
        ArrayList<String> nums = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<String> debts = new ArrayList<>();
        ArrayList<String> payments = new ArrayList<>();
        ArrayList<String> interests = new ArrayList<>();
        ArrayList<String> remainders = new ArrayList<>();
        ArrayList<String> prepayments = new ArrayList<>();
        ArrayList<String> insurances = new ArrayList<>();
        ArrayList<String> commissions = new ArrayList<>();

        // Both formats use the default locale, so the month name in date must be spelled as that
        // locale spells it, or parse throws ParseException.
        SimpleDateFormat parser = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parser.parse(date));
        // The first payment's day is kept so later months go back to it after a short month has
        // clamped it.
        int paymentDay = calendar.get(Calendar.DAY_OF_MONTH);
        ArrayList<HashMap<String, String>> paymentSchedule = buildSchedule();

        HashMap<String, String> record;

        BigDecimal calculatedSumOfPayments = BigDecimal.ZERO;
        BigDecimal calculatedSumOfInterest = BigDecimal.ZERO;
        BigDecimal calculatedSumOfPrepayment = BigDecimal.ZERO;
        BigDecimal calculatedSumOfCommission = BigDecimal.ZERO;
        BigDecimal calculatedSumOfInsurance = BigDecimal.ZERO;
        nums.add("№, ");
        dates.add(res.getString(R.string.date));
        payments.add(res.getString(R.string.platezh));
        debts.add(res.getString(R.string.osnDolg_sokr));
        interests.add(res.getString(R.string.percent_sokr));
        remainders.add(res.getString(R.string.ostatok));
        prepayments.add(res.getString(R.string.dosrochnoe_sokr));
        commissions.add(res.getString(R.string.commission));
        insurances.add(res.getString(R.string.strahovka));

        for (int i = 0; i < paymentSchedule.size(); i++) {
            record = paymentSchedule.get(i);

            // The first row carries the parsed date itself, because the calendar moves on only
            // after the date has been taken.
            String recordDate = format.format(calendar.getTime());
            nums.add("№ " + record.get("nomerPlatezha"));
            dates.add(recordDate);
            // Calendar clamps the day to the month's length; the first payment's day is then set
            // back: 31 January, then 28 February, then 31 March in a non-leap year.
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(paymentDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

            BigDecimal currentPrepayment;
            // prepaidSum, commission and insurance must be non-null maps; a missing key means
            // nothing was paid that month, which counts as zero in sums and prints as an empty
            // cell.
            if (prepaidSum.get(i) == null)
                currentPrepayment = BigDecimal.ZERO;
            else currentPrepayment = prepaidSum.get(i);

            // Платеж без учета досрочного погашения
            payments.add(BigDecimal.valueOf(Double.parseDouble(record.get("platezh")))
                    .subtract(currentPrepayment)
                    .toString());
            debts.add(record.get("osnDolg"));
            interests.add(record.get("percent"));
            remainders.add(record.get("ostatok"));
            prepayments.add(String.valueOf
                    (prepaidSum.get(i) == null
                            ? ""
                            : prepaidSum.get(i)));
            commissions.add(String.valueOf(commission.get(i) == null ? "" : commission.get(i)));
            insurances.add(String.valueOf(insurance.get(i) == null ? "" : insurance.get(i)));

            // The prepayment, commission and insurance totals add only the months present in their
            // maps.
            calculatedSumOfPrepayment = prepaidSum.get(i) == null
                    ? calculatedSumOfPrepayment
                    : calculatedSumOfPrepayment.add(prepaidSum.get(i));

            if (commission.get(i) != null) {
                calculatedSumOfCommission = calculatedSumOfCommission.add(commission.get(i));
            }
            if (insurance.get(i) != null) {
                calculatedSumOfInsurance = calculatedSumOfInsurance.add(insurance.get(i));
            }

            // The payments total adds the full platezh, prepayment included, plus that month's
            // insurance and commission, while the payment column subtracts the prepayment; platezh
            // 18884.88 with prepayment 10000 and commission 50 shows 8884.88 in the column but
            // adds 18934.88 to the total.
            calculatedSumOfPayments = calculatedSumOfPayments
                    .add(BigDecimal.valueOf(Double.parseDouble((record.get("platezh"))))
                            .add(insurance.get(i) == null
                                    ? BigDecimal.ZERO
                                    : insurance.get(i))
                            .add(commission.get(i) == null
                                    ? BigDecimal.ZERO
                                    : commission.get(i)));
            // Interest is summed from the two-decimal row strings, so the total carries each row's
            // rounding.
            calculatedSumOfInterest = calculatedSumOfInterest
                    .add(BigDecimal.valueOf(Double.parseDouble((record.get("percent")))));
        }
        nums.add(" Σ");
        dates.add("");
        payments.add(calculatedSumOfPayments.toPlainString());
        // The principal column total is the caller's principalSum, not a sum of the rows.
        debts.add(principalSum.toPlainString());
        interests.add(calculatedSumOfInterest.toPlainString());
        remainders.add("");
        prepayments.add(String.valueOf(calculatedSumOfPrepayment));
        commissions.add(String.valueOf(calculatedSumOfCommission));
        insurances.add(String.valueOf(calculatedSumOfInsurance));

        PdfDocument pdfDocument = new PdfDocument();
        // 595 by 842 points is A4 at 72 points per inch; the third argument is the page number.
        PdfDocument.Page currentPage = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
        Canvas canvas = currentPage.getCanvas();
        Paint paint = new Paint();
        // rowCount is the schedule size plus the header and totals rows: 12 payments give 14 rows.
        final int rowCount = nums.size();
        paint.setTextSize(9);
        int currentPageNumber = 1;

        // 31 строка таблицы на страницу
        for (int y = 0; y < rowCount; ) {
            // Row y belongs on page y / 31 + 1, so row 31 opens page 2 at its top; a 36-month
            // schedule has 38 rows, 31 on page 1 and 7 on page 2. The current page must be
            // finished before the next one starts.
            if (y / 31 >= currentPageNumber) {
                pdfDocument.finishPage(currentPage);
                currentPageNumber++;
                PdfDocument.PageInfo pageInfo = new
                        PdfDocument.PageInfo.Builder(595, 842, currentPageNumber).create();
                currentPage = pdfDocument.startPage(pageInfo);
                canvas = currentPage.getCanvas();
            }
            // Each of the nine cells is 62 wide from x 15, so the grid spans 15 to 573 of 595; the
            // row's place on the page is y minus 31 per earlier page, 25 high from 15, so 31 rows
            // end at 790. Each cell draws all four borders, so shared edges are drawn twice.
            for (int x = 0; x < 9; x++) {
                canvas.drawLine(
                        x * 62 + 15,
                        (y - (currentPageNumber - 1) * 31) * 25 + 15,
                        (x + 1) * 62 + 15,
                        (y - (currentPageNumber - 1) * 31) * 25 + 15,
                        paint);
                canvas.drawLine(
                        x * 62 + 15,
                        ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 15,
                        (x + 1) * 62 + 15,
                        ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 15,
                        paint);
                canvas.drawLine(
                        x * 62 + 15,
                        (y - (currentPageNumber - 1) * 31) * 25 + 15,
                        x * 62 + 15,
                        ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 15,
                        paint);
                canvas.drawLine(
                        (x + 1) * 62 + 15,
                        (y - (currentPageNumber - 1) * 31) * 25 + 15,
                        (x + 1) * 62 + 15,
                        ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 15,
                        paint);
                // Text baselines sit 4 above the cell's bottom edge and 2 right of its left edge;
                // the number column is shifted 10 further right.
                switch (x) {
                    case 0:
                        canvas.drawText(nums.get(y), (x * 62 + 25) + 2, ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 11, paint);
                        break;
                    case 1:
                        canvas.drawText(dates.get(y), (x * 62 + 15) + 2, ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 11, paint);
                        break;
                    case 2:
                        canvas.drawText(payments.get(y), (x * 62 + 15) + 2, ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 11, paint);
                        break;
                    case 3:
                        canvas.drawText(debts.get(y), (x * 62 + 15) + 2, ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 11, paint);
                        break;
                    case 4:
                        canvas.drawText(interests.get(y), (x * 62 + 15) + 2, ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 11, paint);
                        break;
                    case 5:
                        canvas.drawText(remainders.get(y), (x * 62 + 15) + 2, ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 11, paint);
                        break;
                    case 6:
                        canvas.drawText(prepayments.get(y), (x * 62 + 15) + 2, ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 11, paint);
                        break;
                    case 7:
                        canvas.drawText(commissions.get(y), (x * 62 + 15) + 2, ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 11, paint);
                        break;
                    case 8:
                        canvas.drawText(insurances.get(y), (x * 62 + 15) + 2, ((y - (currentPageNumber - 1) * 31) + 1) * 25 + 11, paint);
                }
            }
            y++;
        }
        paint.setColor(Color.BLACK);
        // Only the last page is finished here, since earlier ones were finished on each page
        // switch; the document comes back open, for the caller to write and close.
        pdfDocument.finishPage(currentPage);
        return pdfDocument;
    }

    /**
     * Общая сумма выплат.
     *
     * @return Итоговая сумма выплат.
     */
    public BigDecimal totalRepayment() {
        // totalInterest is set only by getTotalInterest, which must run first or this add fails on
        // null; 100000 at 0.12 over 12 months gives about 106618.55.
        return totalInterest.add(principal);
    }

    /**
     * Построение графика платежей.
     *
     * @return Возвращает таблицу в виде ключ - значение.
     */
    public ArrayList<HashMap<String, String>> buildSchedule() {
        // annualRate is used as a fraction, so 0.12 means 1% a month; values keep full precision
        // between rows and are rounded to two decimals only when written into a row.
        ArrayList<HashMap<String, String>> scheduleTable = new ArrayList<HashMap<String, String>>();
        if (annuity) {
            // This local value is what the platezh column shows; after each prepayment it is
            // replaced by the payment recomputed for the reduced debt and remaining term.
            BigDecimal monthlyPayment = getMonthlyPayment();

            HashMap scheduleRow;

            BigDecimal debt = this.principal;
            BigDecimal monthInterestRate;
            BigDecimal currentMonthInterest;
            BigDecimal currentRepayment;
            Integer term = months;
            // With 100000, 0.12 and 12 months and no prepayments, month 1 has interest 1000.00,
            // osnDolg 7884.88 and ostatok 92115.12; interest then falls as the debt does.
            for (Integer i = 0; i < term; i++) {
                scheduleRow = new HashMap<String, String>();

                //Рассчитываем месячную процентную ставку: разделим годовую ставку на 12.
                monthInterestRate = annualRate.divide(new BigDecimal(12), 20, RoundingMode.HALF_UP);
                //Рассчитываем проценты по кредиту за месяц: остаток долга умножаем на месячную процентную ставку.
                currentMonthInterest = debt.multiply(monthInterestRate);
                //Рассчитываем сумму, пошедшую на погашение основного тела кредита.
                currentRepayment = getMonthlyPayment().subtract(currentMonthInterest);
                //Пересчитываем размер долга после очередной выплаты.
                if (prepayments != null && prepayments.get(i) != null) {
                    // A prepayment goes straight to principal: principal becomes the debt left
                    // after this payment and months the payments still due, so getMonthlyPayment
                    // spreads that debt over the same end date with a smaller payment.
                    currentRepayment = currentRepayment.add(prepayments.get(i));
                    this.principal = debt.subtract(currentRepayment);
                    this.months = term - i - 1;
                    // The row shows the payment before recalculation plus the prepayment. After the
                    // last payment nothing is left to recalculate.
                    scheduleRow.put("platezh", monthlyPayment.setScale(2, RoundingMode.HALF_UP).add(prepayments.get(i)).toString());
                    if (this.months > 0) {
                        monthlyPayment = getMonthlyPayment();
                    }
                } else
                    scheduleRow.put("platezh", monthlyPayment.setScale(2, RoundingMode.HALF_UP).toString());
                // debt drops by the principal part including any prepayment, so ostatok already
                // reflects it.
                debt = debt.subtract(currentRepayment);
                scheduleRow.put("nomerPlatezha", String.valueOf(i + 1));
                scheduleRow.put("osnDolg", currentRepayment.setScale(2, RoundingMode.HALF_UP).toString());
                scheduleRow.put("percent", currentMonthInterest.setScale(2, RoundingMode.HALF_UP).toString());
                scheduleRow.put("ostatok", debt.setScale(2, RoundingMode.HALF_UP).toString());
                scheduleTable.add(scheduleRow);
            }
        } else {
            // The principal part is equal each month, while interest is charged on the remaining
            // debt: 120000 over 12 months at 0.12 repays 10000 a month with interest of 1200, then
            // 1100, so platezh falls from 11200 to 11100. A prepayment changes months here but
            // never principal.
            BigDecimal payment = this.principal.divide(new BigDecimal(this.months), 20, RoundingMode.HALF_UP);
            BigDecimal currentPayment;
            BigDecimal debt = this.principal;
            Integer term = this.months;
            for (Integer i = 0; i < term; i++) {
                HashMap<String, String> scheduleRow = new HashMap<String, String>();

                BigDecimal interest = debt.multiply(annualRate).divide(new BigDecimal(12), 20, RoundingMode.HALF_UP);
                // osnDolg includes the prepayment, so the row shows everything taken off the debt
                // that month.
                scheduleRow.put("osnDolg", prepayments != null && prepayments.get(i) != null
                        ? payment.add(prepayments.get(i)).setScale(2, RoundingMode.HALF_UP).toString()
                        : payment.setScale(2, RoundingMode.HALF_UP).toString());
                if (prepayments != null && prepayments.get(i) != null) {
                    // With 120000 over 12 and 20000 prepaid at index 0, payment 1 is 1200 + 30000,
                    // the debt drops to 90000, and the 11 remaining payments repay 90000 / 11 ≈
                    // 8181.82 each.
                    currentPayment = interest.add(payment.add(prepayments.get(i)));
                    debt = debt.subtract(payment.add(prepayments.get(i)));
                    this.months = term - i - 1;
                    // The remaining debt is spread over the payments left, if any are left.
                    if (this.months > 0) {
                        payment = debt.divide(new BigDecimal(this.months), 20, RoundingMode.HALF_UP);
                    }
                } else {
                    currentPayment = interest.add(payment);
                    debt = debt.subtract(payment);
                }
                scheduleRow.put("nomerPlatezha", String.valueOf(i + 1));
                scheduleRow.put("platezh", currentPayment.setScale(2, RoundingMode.HALF_UP).toString());
                scheduleRow.put("percent", interest.setScale(2, RoundingMode.HALF_UP).toString());
                scheduleRow.put("ostatok", debt.setScale(2, RoundingMode.HALF_UP).toString());
                scheduleTable.add(scheduleRow);
            }
        }
        return scheduleTable;
    }

    /**
     * Сумма выплаченной процентной ставки.
     *
     * @return Сумма выплат.
     */
    public BigDecimal getTotalInterest() {
        // Both branches use the principal and months fields as they stand and ignore prepayments;
        // the annuity branch is all payments minus principal, e.g. 8884.8789 × 12 − 100000 ≈
        // 6618.55.
        if (annuity) {
            totalInterest = getMonthlyPayment().multiply(new BigDecimal(months)).subtract(principal);
        } else {
            totalInterest = BigDecimal.ZERO;
            BigDecimal payment = this.principal.divide(new BigDecimal(months), 20, RoundingMode.HALF_UP);
            BigDecimal interest;
            BigDecimal debt = this.principal;
            // Each remaining balance is charged one month's interest: 120000 over 12 at 0.12 gives
            // 0.01 × (120000 + 110000 + … + 10000) = 7800.
            for (Integer i = 0; i < this.months; i++) {
                interest = debt.multiply(annualRate).divide(new BigDecimal(12), 20, RoundingMode.HALF_UP);
                totalInterest = totalInterest.add(interest);
                debt = debt.subtract(payment);
            }
        }
        return totalInterest;
    }

    /**
     * Рассчитывает размер ежемесячного платежа.
     * Формула размера ежемесячного платежа по аннуитетному кредиту:
     * ((месячная процентная ставка) + (рассчёт размера ежемесячного платежа делением процентной ставки на (итого с процентной ставкой, возведённой в степень месяца)-1))
     *
     * @return BigDecimal
     */
    public BigDecimal getMonthlyPayment() {//ежемесячный платёж по аннуитетному кредиту
        // The formula is P * (r + r / ((1 + r)^n - 1)). For 100000, 0.12 and 12 months this is
        // 8884.88. At a zero rate it is P / n. annuity never changes after construction, so a
        // differentiated schedule returns null.
        if (annuity) {
            BigDecimal monthInterestRate = annualRate.divide(new BigDecimal(12), 20, RoundingMode.HALF_UP);
            // At a zero rate, (1 + r)^n − 1 is zero and the formula's division would fail, hence
            // the even split.
            if (monthInterestRate.signum() == 0) {
                monthlyPayment = principal.divide(new BigDecimal(months), 20, RoundingMode.HALF_UP);
            } else {
                // The monthly rate and the inner quotient keep 20 decimal places; the product
                // itself is not rounded, so callers set its scale.
                monthlyPayment = principal.multiply(monthInterestRate.add(monthInterestRate.divide(BigDecimal.ONE.add(monthInterestRate).pow(months).subtract(BigDecimal.ONE), 20, RoundingMode.HALF_UP)));
            }
        }
        // The result is also kept in the monthlyPayment field.
        return monthlyPayment;
    }
}
