/*
 * Draws the credit pie chart for two saved credits and checks both the text figures and the drawn
 * slices. Credits are written to the database through Screens.saveCredit and opened from the
 * list's long-press popup. slices measures each slice by counting the pixels that exactly match
 * each of the first four MATERIAL_COLORS in a bitmap of the chart.
 */
package ru.raltenex.crca_v_2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.raltenex.crca_v_2.app.Screens.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.github.mikephil.charting.utils.ColorTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;

import ru.raltenex.crca.R;

/**
 * Native graphics mode makes drawing produce real pixels, and the fixed screen qualifiers give the
 * chart a stable size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PieChartActivityTest {

    /** Pixels of the first four slice colours in the drawn chart. */
    private static int[] slices(PieChartActivity activity) {
        // Advances the main looper's clock by 1.5 s, so work posted with delays up to that point
        // runs before the chart is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        View chart = activity.findViewById(R.id.chartPie);
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int[] counts = new int[4];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int c = 0; c < 4; c++) {
                    // Only exact colour matches count, so edge pixels blended with other colours
                    // add nothing.
                    if (bitmap.getPixel(x, y) == ColorTemplate.MATERIAL_COLORS[c]) counts[c]++;
                }
            }
        }
        return counts;
    }

    @Test
    public void chartScreenShowsTheCreditsFiguresAndDrawsThePie() throws Exception {
        // The first credit is 100000 at 12% over 12 months, with 20000 paid early in period 0, 300
        // of insurance in period 1 and 150 of commission in period 2.
        saveCredit("Car", "100000", "0.12", "12", "5 March 2026",
                payments(0, "20000"), payments(1, "300"), payments(2, "150"));
        saveCredit("Flat", "100000", "0.6", "60", "5 March 2026", new HashMap<>(), new HashMap<>(), new HashMap<>());
        CreditListActivity list = start(CreditListActivity.class, new Intent());
        row(list.recyclerView, 0).performLongClick();
        pick(R.id.more);
        PieChartActivity activity = start(PieChartActivity.class, next(list));
        assertEquals(activity.getString(R.string.sum_cr) + " 100,000.00", text(activity, R.id.textViewAllSum));
        assertEquals(activity.getString(R.string.strahovka) + " 300.00", text(activity, R.id.textViewStrahovka));
        assertEquals(activity.getString(R.string.commission) + " 150.00", text(activity, R.id.textViewKomissiya));
        assertEquals(activity.getString(R.string.dosrochnoe) + " 20,000.00", text(activity, R.id.textViewDosrochnoPogasheno));
        // The early payment cuts interest from the 6618.55 of the plain plan to 5398.68. The
        // profit line is that difference, 1219.87, to within a cent.
        assertEquals(activity.getString(R.string.summa_percent) + " 5,398.68", text(activity, R.id.textViewPercentSum));
        assertEquals(activity.getString(R.string.profit_early_payment) + " 1,219.88", text(activity, R.id.textViewDosrochnoVigoda));

        int[] counts = slices(activity);
        // Slices in entry order: principal, insurance, interest, commission, each by its share.
        assertTrue(counts[0] > 10 * counts[2]);
        assertTrue(counts[2] > 10 * counts[1]);
        assertTrue(counts[1] > 0);
        assertTrue(counts[1] > counts[3]);

        // 60% over 60 months: about 217000 of interest outweighs the principal of 100000. With no
        // insurance the interest slice comes second.
        row(list.recyclerView, 1).performLongClick();
        pick(R.id.more);
        int[] flat = slices(start(PieChartActivity.class, next(list)));
        assertTrue(flat[1] > flat[0]);
    }
}
