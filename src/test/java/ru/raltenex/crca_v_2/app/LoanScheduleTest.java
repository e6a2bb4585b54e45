/*
 * Checks LoanSchedule's arithmetic on loans that can be worked by hand: annuity and differentiated
 * plans at 12% a year over 12 months, early payments that recalculate the remaining periods, a
 * zero rate, and PDF paging. Each test reads rows from buildSchedule as string maps keyed
 * "platezh", "osnDolg", "percent" and "ostatok", or reads totals after two-decimal HALF_UP
 * rounding. Robolectric is needed for the PDF test, which draws with Android's PdfDocument and the
 * app's resources.
 */
package ru.raltenex.crca_v_2.app;

import static org.junit.Assert.assertEquals;

import android.graphics.pdf.PdfDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LoanScheduleTest {

    @Test
    public void annuityPaymentInterestAndTotal() {
        LoanSchedule loan = new LoanSchedule(new BigDecimal("100000"), new BigDecimal("0.12"), 12, true);
        // The monthly rate is 0.12 / 12 = 0.01. The payment is 100000 × 0.01 / (1 − 1.01^−12) ≈
        // 8884.88, and 12 payments less the 100000 principal leave 6618.55 of interest.
        assertEquals("8884.88", loan.getMonthlyPayment().setScale(2, RoundingMode.HALF_UP).toString());
        assertEquals("6618.55", loan.getTotalInterest().setScale(2, RoundingMode.HALF_UP).toString());
        assertEquals("106618.55", loan.totalRepayment().setScale(2, RoundingMode.HALF_UP).toString());
        ArrayList<HashMap<String, String>> rows = loan.buildSchedule();
        assertEquals(12, rows.size());
        // The first period's "percent" is the whole balance times the monthly rate: 100000 × 0.01
        // = 1000.00.
        assertEquals("1000.00", rows.get(0).get("percent"));
        assertEquals("0.00", rows.get(11).get("ostatok"));
    }

    @Test
    public void differentiatedRowsRepayEqualPrincipal() {
        LoanSchedule loan = new LoanSchedule(new BigDecimal("120000"), new BigDecimal("0.12"), 12, false);
        ArrayList<HashMap<String, String>> rows = loan.buildSchedule();
        // Principal is 120000 / 12 = 10000 each period. Interest falls by 100 a month, from 1200
        // to 100, so payments run from 11200 to 10100 and interest totals 100 × (1 + … + 12) =
        // 7800.
        assertEquals("11200.00", rows.get(0).get("platezh"));
        assertEquals("10000.00", rows.get(0).get("osnDolg"));
        assertEquals("110000.00", rows.get(0).get("ostatok"));
        assertEquals("10100.00", rows.get(11).get("platezh"));
        assertEquals("7800.00", loan.getTotalInterest().setScale(2, RoundingMode.HALF_UP).toString());
    }

    @Test
    public void earlyPaymentRecalculatesTheRest() {
        ArrayList<HashMap<String, String>> annuity = new LoanSchedule(new BigDecimal("100000"),
                new BigDecimal("0.12"), 12, true, Screens.payments(0, "20000")).buildSchedule();
        // The early payment adds to its own period: 8884.88 + 20000. The balance drops by 7884.88
        // of principal plus 20000, to 72115.12, and the annuity is then recomputed on that balance
        // over the 11 periods left.
        assertEquals("28884.88", annuity.get(0).get("platezh"));
        assertEquals("72115.12", annuity.get(0).get("ostatok"));
        assertEquals("6955.80", annuity.get(1).get("platezh"));
        assertEquals("0.00", annuity.get(11).get("ostatok"));

        ArrayList<HashMap<String, String>> differentiated = new LoanSchedule(new BigDecimal("120000"),
                new BigDecimal("0.12"), 12, false, Screens.payments(0, "10000")).buildSchedule();
        assertEquals("20000.00", differentiated.get(0).get("osnDolg"));
        assertEquals("100000.00", differentiated.get(0).get("ostatok"));
        // Here 10000 + 10000 of principal leaves 100000, which is then spread over the rest as
        // 100000 / 11 = 9090.91.
        assertEquals("9090.91", differentiated.get(1).get("osnDolg"));
        assertEquals("0.00", differentiated.get(11).get("ostatok"));
    }

    @Test
    public void lastPeriodEarlyPaymentAndZeroRateDivideByNoZero() {
        ArrayList<HashMap<String, String>> annuity = new LoanSchedule(new BigDecimal("100000"),
                new BigDecimal("0.12"), 12, true, Screens.payments(11, "1000")).buildSchedule();
        // In the final period the extra 1000 only adds to that period's payment, since no periods
        // are left to spread it over.
        assertEquals("9884.88", annuity.get(11).get("platezh"));

        ArrayList<HashMap<String, String>> differentiated = new LoanSchedule(new BigDecimal("120000"),
                new BigDecimal("0.12"), 12, false, Screens.payments(11, "1000")).buildSchedule();
        assertEquals("11000.00", differentiated.get(11).get("osnDolg"));

        LoanSchedule free = new LoanSchedule(new BigDecimal("1200"), BigDecimal.ZERO, 12, true);
        // At rate 0 the annuity formula's denominator is zero; the expected payment is simply 1200
        // / 12.
        assertEquals("100.00", free.getMonthlyPayment().setScale(2, RoundingMode.HALF_UP).toString());
        assertEquals(0, free.getTotalInterest().signum());
    }

    @Test
    public void pdfPutsThirtyOneRowsOnAPage() throws Exception {
        PdfDocument pdf = new LoanSchedule(new BigDecimal("100000"), new BigDecimal("0.12"), 40, true)
                .buildPdf(RuntimeEnvironment.getApplication().getResources(), new BigDecimal("100000"), "31 January 2026",
                        new HashMap<>(), new HashMap<>(), new HashMap<>());
        // At 31 rows a page, 40 rows fill the first page and put the other 9 on a second. 595 is
        // the A4 width in PostScript points.
        assertEquals(2, pdf.getPages().size());
        assertEquals(2, pdf.getPages().get(1).getPageNumber());
        assertEquals(595, pdf.getPages().get(0).getPageWidth());
    }
}
