/*
 * Shows a screen with a back arrow, two fixed text blocks and two cards that each open a fixed
 * partner web page outside the app. onCreate must inflate the layout before any findViewById
 * lookup. It stores the cards in fields before attaching their click handlers.
 */
package ru.raltenex.crca_v_2.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import ru.raltenex.crca.R;

public class SravniRuActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sravni_ru);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The arrow delegates to onBackPressed, so leaving this screen behaves like the system
        // back button.
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        sravniRuCard = findViewById(R.id.cardViewSravniRu);
        bankiRuCard = findViewById(R.id.cardViewBankiRu);
        // Each card is bound to a different address, so swapping these method references would
        // send each card to the other page.
        bankiRuCard.setOnClickListener(this::openBankiRuLink);
        sravniRuCard.setOnClickListener(this::openSravniRuLink);

        TextView textViewDescription = findViewById(R.id.textViewOpisanieCreditov);
        String descriptionString = "\t Предлагаем Вам воспользоваться предложениями от наших партнеров, на выгодных для Вас условиях!";
        textViewDescription.setText(descriptionString);

        TextView textViewDisclaimer = findViewById(R.id.textViewOpisanieCreditovDisclaimer);
        String disclaimer = "\t Также напоминаем, мы не навязываем никаких услуг и не являемся финансовой организацией.";
        textViewDisclaimer.setText(disclaimer);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void openBankiRuLink(View view) {
        // ACTION_VIEW with a web Uri lets the system choose a handling app; startActivity throws
        // ActivityNotFoundException when none exists.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://bankipartners.ru/s/PARTNER_LINK_ID?statid=119_"));
        startActivity(intent);
    }

    private void openSravniRuLink(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The out parameter is percent-encoded so its own slashes and question mark stay inside
        // that one query value.
        intent.setData(Uri.parse("https://go.sravni.ru/aff_c?aff_id=AFFILIATE_ID&offer_id=1580&source=2955&out=https%3A%2F%2Fwww.sravni.ru%2Fkredity%2Fonlajn-zayavka-na-kredit%2F%3F"));
        startActivity(intent);
    }

    /**
     * Assigned in onCreate, and null before it runs.
     */
    private CardView sravniRuCard, bankiRuCard;
}
