/*
 * Shows the results of a loan calculation passed in by the starting Intent: the total, payment and
 * overpayment strings fill three text fields, the title comes from an optional credit name, and an
 * ad banner is loaded. onClickGrafik forwards the loan parameters from the same extras to
 * GrafikActivity for the payment schedule. Both read the Intent extras when they run instead of
 * storing them once.
 */
package ru.raltenex.crca_v_2.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ru.raltenex.crca.R;

public class CreditInfoActivity extends AppCompatActivity {


    private String payment;
    private String overpayment;
    private String allSumma;

    private TextView allSummaView;
    private TextView paymentView;
    private TextView overpaymentView;
    private String creditName;


    /**
     * Absent extras give empty text, and a missing key makes getString return null, which the
     * setText calls also turn into an empty string. Must run after setContentView, or the lookups
     * return null.
     */
    private void fillFields() {
        payment = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("platezh");
        overpayment = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("pereplata");
        allSumma = getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("allSumma");

        allSummaView = findViewById(R.id.editTextAllSumma);
        allSummaView.setText(allSumma == null ? "" : allSumma);
        paymentView = findViewById(R.id.editTextPlatezh);
        paymentView.setText(payment == null ? "" : payment);
        overpaymentView = findViewById(R.id.editTextPeraplata);
        overpaymentView.setText(overpayment == null ? "" : overpayment);
    }

    public void onClickGrafik(View view) {
        // Without extras there is no loan to show a schedule for.
        if (getIntent().getExtras() == null) {
            return;
        }
        Intent intent = new Intent(this, GrafikActivity.class);

        // Missing numeric keys read as 0.0, 0 or false, so the schedule screen would receive a
        // zero loan instead of an error.
        intent.putExtra("stavkaKr", getIntent().getExtras().getDouble("stavkaKr"));
        intent.putExtra("summaKr", getIntent().getExtras().getDouble("summaKr"));
        intent.putExtra("srokKr", getIntent().getExtras().getInt("srokKr"));
        intent.putExtra("isAnnuitent", getIntent().getExtras().getBoolean("isAnnuitent"));
        // Read from the Intent instead of the Bundle; null is passed on when the key is absent.
        intent.putExtra("hashMapDosrPlatezh", getIntent().getSerializableExtra("hashMapDosrPlatezh"));
        intent.putExtra("dateString", getIntent().getExtras().getString("dateString"));
        if (getIntent() != null && getIntent().getExtras() != null) {
            creditName = getIntent().getExtras().getString("creditName");
        }

        if (creditName != null) {
            intent.putExtra("creditName", creditName);
        }

        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_credit);

        AdView adView = findViewById(R.id.adView_info);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new CreditInfoBackListener(this));

        if (getIntent() != null && getIntent().getExtras() != null) {
            creditName = getIntent().getExtras().getString("creditName");
        }

        // An absent or empty name falls back to the generic string resource.
        toolbar.setTitle(creditName != null && !creditName.equals("") ? creditName : getResources().getString(R.string.creditInfo));

        fillFields();
    }

}
