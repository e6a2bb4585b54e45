/*
 * Checks the smaller screens: the about screen's text and feedback link, the offer lists with
 * their chip filters, and the credit summary screen with its path to the schedule. Screens are
 * started with Screens.start. External links are checked through the ACTION_VIEW intents they
 * record, so nothing is actually opened.
 */
package ru.raltenex.crca_v_2.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.raltenex.crca_v_2.app.Screens.*;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import ru.raltenex.crca.R;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void aboutShowsTheDescriptionAndAMailtoLink() {
        AboutActivity about = start(AboutActivity.class, new Intent());
        assertEquals(about.getString(R.string.about_app), text(about, R.id.textViewOpisanie));
        TextView feedback = about.findViewById(R.id.textViewSendFeedback);
        // The feedback text carries a URLSpan with a mailto address, and LinkMovementMethod makes
        // that span respond to taps.
        URLSpan[] links = ((Spanned) feedback.getText()).getSpans(0, feedback.length(), URLSpan.class);
        assertEquals("mailto:feedback@mail.example", links[0].getURL());
        assertTrue(feedback.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void partnerOffersAreFilteredByTheChipsAndOpenTheirLinks() {
        ChooseCreditActivity offers = start(ChooseCreditActivity.class, new Intent());
        // Before any chip is clicked, one group of cards is visible and the others are gone; each
        // chip changes which group is shown.
        assertEquals(View.VISIBLE, offers.findViewById(R.id.cardViewAlfaPotreb).getVisibility());
        assertEquals(View.GONE, offers.findViewById(R.id.cardViewRosBankRef).getVisibility());

        offers.findViewById(R.id.chipRef).performClick();
        assertEquals(View.VISIBLE, offers.findViewById(R.id.cardViewRosBankRef).getVisibility());
        assertEquals(View.GONE, offers.findViewById(R.id.cardViewAlfaPotreb).getVisibility());
        offers.findViewById(R.id.chipDebet).performClick();
        assertEquals(View.VISIBLE, offers.findViewById(R.id.cardViewTinkoff).getVisibility());
        assertEquals(View.GONE, offers.findViewById(R.id.cardViewRosBankRef).getVisibility());

        // Clicking a card records an ACTION_VIEW intent whose link ends in the offer's product
        // path.
        offers.findViewById(R.id.cardViewTinkoff).performClick();
        Intent link = next(offers);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/product/526827/offer/"));

        // The second partner screen has two cards, and each one opens its own link.
        SravniRuActivity partners = start(SravniRuActivity.class, new Intent());
        partners.findViewById(R.id.cardViewBankiRu).performClick();
        assertEquals(Intent.ACTION_VIEW, next(partners).getAction());
        partners.findViewById(R.id.cardViewSravniRu).performClick();
        assertEquals(Intent.ACTION_VIEW, next(partners).getAction());
    }

    @Test
    public void creditInfoShowsItsFiguresAndOpensTheSchedule() {
        // The extras MainActivity.onClickRaschet puts into its CreditInfoActivity intent.
        Intent intent = new Intent().putExtra("platezh", "8884.88").putExtra("pereplata", "6618.55")
                .putExtra("allSumma", "106618.55").putExtra("isAnnuitent", true)
                .putExtra("hashMapDosrPlatezh", new HashMap<>()).putExtra("dateString", "5 March 2026")
                .putExtra("srokKr", 12).putExtra("stavkaKr", 0.12).putExtra("summaKr", 100000.0)
                .putExtra("creditName", "Car");
        // The toolbar title and the figures come straight from the extras and are shown as passed,
        // with no regrouping.
        CreditInfoActivity info = start(CreditInfoActivity.class, intent);
        assertEquals("Car", ((Toolbar) info.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("8884.88", text(info, R.id.editTextPlatezh));
        assertEquals("106618.55", text(info, R.id.editTextAllSumma));
        clickText(info, R.string.grafik);

        GrafikActivity schedule = start(GrafikActivity.class, next(info));
        // Twelve months give 14 adapter items, two more than the number of periods.
        assertEquals(14, schedule.tableAdapter.getItemCount());
        assertEquals("Car", schedule.creditName);

        // With no extras, the schedule button starts nothing.
        CreditInfoActivity empty = start(CreditInfoActivity.class, new Intent());
        clickText(empty, R.string.grafik);
        assertNull(next(empty));
    }
}
