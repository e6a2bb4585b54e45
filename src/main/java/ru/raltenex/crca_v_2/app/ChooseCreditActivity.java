/*
 * Lists eleven partner offers as cards and filters them by a chosen category. onCreate inflates
 * the layout, registers the chip-group listener, looks up every card, shows the default chipPotreb
 * set, fills each card's text and gives each card a click handler that hands its offer URL to the
 * system. The chip listener and onToggle both switch visibility between the same four category
 * sets, and both read the card fields, so the fields must be assigned before either can run. Each
 * card belongs to exactly one category, so adding a card means adding a visibility line to every
 * case of both switches and to the default block.
 */
package ru.raltenex.crca_v_2.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.chip.ChipGroup;

import ru.raltenex.crca.R;

/**
 * The eleven card fields stay null until onCreate assigns them; the chip listener and onToggle
 * dereference them directly, so either running before the lookups would throw
 * NullPointerException.
 */
public class ChooseCreditActivity extends AppCompatActivity {

    // без процентов - Альфа банк
    private CardView cardAlfa100;
    // Альфа Банк Потреб
    private CardView cardAlfaPotreb;
    // Открытие карта
    private CardView cardOtkritieCard;
    // Росбанк рефинансирование
    private CardView cardRosBankRef;
    // Банк Открытие Потребительский
    private CardView cardOtkritiePotreb;
    // Тинькофф
    private CardView cardTinkoff;
    // Тинькофф Platinum
    private CardView cardTinkoffPlatinum;
    // Тинькофф Потреб
    private CardView cardTinkoffPotreb;
    // Хоум Кредит Потребительский
    private CardView cardHomeCreditPotreb;
    // Ситибанк Потребительский
    private CardView cardCitiBankPotreb;
    // Хоум Кредит Свобода
    private CardView cardHomeCreditFreedom;


    /**
     * Order matters: setContentView must come before every findViewById, and the card lookups must
     * come before the default visibility block and the click listeners, which all use the fields
     * directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_credit);

        ((ChipGroup) findViewById(R.id.chipGroupSelectCreditType)).setOnCheckedChangeListener(
                (group, checkedId) -> {
                    // Reads the group's current chip instead of the checkedId argument; when no
                    // chip is checked this is View.NO_ID, no case matches and the cards keep
                    // whatever visibility they had.
                    switch (group.getCheckedChipId()) {
                        // chipCard leaves three cards visible and hides the other eight.
                        case R.id.chipCard:
                            // GONE rather than INVISIBLE takes hidden cards out of the layout, so
                            // the visible ones sit together with no blank gaps between them.
                            cardAlfa100.setVisibility(View.VISIBLE);
                            cardAlfaPotreb.setVisibility(View.GONE);
                            cardOtkritieCard.setVisibility(View.VISIBLE);
                            cardRosBankRef.setVisibility(View.GONE);
                            cardOtkritiePotreb.setVisibility(View.GONE);
                            cardTinkoff.setVisibility(View.GONE);
                            cardTinkoffPlatinum.setVisibility(View.GONE);
                            cardTinkoffPotreb.setVisibility(View.GONE);
                            cardHomeCreditPotreb.setVisibility(View.GONE);
                            cardCitiBankPotreb.setVisibility(View.GONE);
                            cardHomeCreditFreedom.setVisibility(View.VISIBLE);
                            break;
                        // chipDebet also leaves three cards visible, a set with no card in common
                        // with chipCard.
                        case R.id.chipDebet:
                            cardAlfa100.setVisibility(View.GONE);
                            cardAlfaPotreb.setVisibility(View.GONE);
                            cardOtkritieCard.setVisibility(View.GONE);
                            cardRosBankRef.setVisibility(View.GONE);
                            cardOtkritiePotreb.setVisibility(View.GONE);
                            cardTinkoff.setVisibility(View.VISIBLE);
                            cardTinkoffPlatinum.setVisibility(View.VISIBLE);
                            cardTinkoffPotreb.setVisibility(View.VISIBLE);
                            cardHomeCreditPotreb.setVisibility(View.GONE);
                            cardCitiBankPotreb.setVisibility(View.GONE);
                            cardHomeCreditFreedom.setVisibility(View.GONE);
                            break;
                        // chipPotreb shows four cards, the same set as the default block in
                        // onCreate, so picking it returns the screen to its starting state.
                        case R.id.chipPotreb:
                            cardAlfa100.setVisibility(View.GONE);
                            cardAlfaPotreb.setVisibility(View.VISIBLE);
                            cardOtkritieCard.setVisibility(View.GONE);
                            cardRosBankRef.setVisibility(View.GONE);
                            cardOtkritiePotreb.setVisibility(View.VISIBLE);
                            cardTinkoff.setVisibility(View.GONE);
                            cardTinkoffPlatinum.setVisibility(View.GONE);
                            cardTinkoffPotreb.setVisibility(View.GONE);
                            cardHomeCreditPotreb.setVisibility(View.VISIBLE);
                            cardCitiBankPotreb.setVisibility(View.VISIBLE);
                            cardHomeCreditFreedom.setVisibility(View.GONE);
                            break;
                        // chipRef shows a single card; every other card is hidden.
                        case R.id.chipRef:
                            cardAlfa100.setVisibility(View.GONE);
                            cardAlfaPotreb.setVisibility(View.GONE);
                            cardOtkritieCard.setVisibility(View.GONE);
                            cardRosBankRef.setVisibility(View.VISIBLE);
                            cardOtkritiePotreb.setVisibility(View.GONE);
                            cardTinkoff.setVisibility(View.GONE);
                            cardTinkoffPlatinum.setVisibility(View.GONE);
                            cardTinkoffPotreb.setVisibility(View.GONE);
                            cardHomeCreditPotreb.setVisibility(View.GONE);
                            cardCitiBankPotreb.setVisibility(View.GONE);
                            cardHomeCreditFreedom.setVisibility(View.GONE);
                            break;
                    }
                }
        );

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The icon and listener are set after setSupportActionBar because installing the action
        // bar attaches its own navigation click handler, which would replace a listener set
        // earlier.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // click by navigation icon in ActionBar
        toolbar.setNavigationOnClickListener((v) -> {
            // Uses the activity's normal back handling, so the toolbar arrow and the system back
            // key leave the screen the same way.
            this.onBackPressed();
        });

        // These lookups run after the chip listener is registered but before any code here reads
        // the fields; an id absent from the layout gives null and the next setVisibility call
        // would throw.
        cardAlfa100 = findViewById(R.id.cardViewAlfa100);
        cardAlfaPotreb = findViewById(R.id.cardViewAlfaPotreb);
        cardOtkritieCard = findViewById(R.id.cardViewOtkritieCard);
        cardRosBankRef = findViewById(R.id.cardViewRosBankRef);
        cardOtkritiePotreb = findViewById(R.id.cardViewOtkritiePotreb);
        cardTinkoff = findViewById(R.id.cardViewTinkoff);
        cardTinkoffPlatinum = findViewById(R.id.cardViewTinkoffPlatinum);
        cardTinkoffPotreb = findViewById(R.id.cardViewTinkoffPotreb);
        cardHomeCreditPotreb = findViewById(R.id.cardViewHomeCreditPotreb);
        cardCitiBankPotreb = findViewById(R.id.cardViewCitiBankPotreb);
        cardHomeCreditFreedom = findViewById(R.id.cardViewHomeCreditFreedom);

        // set view on default state (potreb)
        cardAlfa100.setVisibility(View.GONE);
        // The chip listener was registered after setContentView, so a chip checked in the layout
        // never fires it and the starting cards are set by hand here; keep this block equal to the
        // chipPotreb case so the cards match that category.
        cardAlfaPotreb.setVisibility(View.VISIBLE);
        cardOtkritieCard.setVisibility(View.GONE);
        cardRosBankRef.setVisibility(View.GONE);
        cardOtkritiePotreb.setVisibility(View.VISIBLE);
        cardTinkoff.setVisibility(View.GONE);
        cardTinkoffPlatinum.setVisibility(View.GONE);
        cardTinkoffPotreb.setVisibility(View.GONE);
        cardHomeCreditPotreb.setVisibility(View.VISIBLE);
        cardCitiBankPotreb.setVisibility(View.VISIBLE);
        cardHomeCreditFreedom.setVisibility(View.GONE);


        ((TextView) findViewById(R.id.textViewAlfa100))
                .setText("Кредитная карта 100 дней без %");
        ((TextView) findViewById(R.id.textViewOtkritiePotreb))
                .setText("Ставка 8.5% на первый год. Наличными или рефинансирование");
        ((TextView) findViewById(R.id.textViewAlfaPotreb))
                .setText("Ставка от 8.8%. Сумма до 5 млн руб");
        ((TextView) findViewById(R.id.textViewRosBankRef))
                .setText("Ставка рефинансирования от 8.99%");
        ((TextView) findViewById(R.id.textViewOtkritieCard))
                .setText("Кредитная карта Opencard");
        ((TextView) findViewById(R.id.textViewTinkoff))
                .setText("Дебетовая карта Tinkoff BLACK с кэшбэком и процентом на остаток");
        ((TextView) findViewById(R.id.textViewTinkoffPlatinum))
                .setText("Получите кредитную карту Tinkoff PLATINUM, не выходя из дома");
        ((TextView) findViewById(R.id.textViewTinkoffPotreb))
                .setText("Кредит наличными за 5 минут. До 2000000₽ без справок и поручителей.");
        ((TextView) findViewById(R.id.textViewHomeCreditPotreb))
                .setText("Кредит наличными. Решение онлайн за 1 минуту.");
        ((TextView) findViewById(R.id.textViewCitiBankPotreb))
                .setText("Потребительский кредит от Ситибанка");
        ((TextView) findViewById(R.id.textViewHomeCreditFreedom))
                .setText("Карта рассрочки \"Свобода\"");
        ((TextView) findViewById(R.id.textViewOpisanieCreditov)).setText("\t Предлагаем Вам воспользоваться предложениями от наших партнеров, на выгодных для Вас условиях!");
        ((TextView) findViewById(R.id.textViewOpisanieCreditovDisclaimer)).setText("\t Мы не навязываем никакие услуги и не сотрудничаем с микрокредитными организациями и Вам не советуем.");


        // Each click handler passes its own offer URL to the system as an ACTION_VIEW intent, so
        // whichever app handles http links opens it; only the product number in the path differs
        // between handlers. If no such app exists, startActivity throws ActivityNotFoundException,
        // which nothing here catches.
        cardAlfa100.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/526802/offer/"));
            startActivity(intent);
        });

        // This card is part of the chipPotreb set and of the default screen.
        cardAlfaPotreb.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/526968/offer/"));
            startActivity(intent);
        });

        // Shown only under chipCard.
        cardOtkritieCard.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/527242/offer/"));
            startActivity(intent);
        });

        // Part of the chipPotreb set and of the default screen.
        cardOtkritiePotreb.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/526951/offer/"));
            startActivity(intent);
        });

        // The only card shown under chipRef.
        cardRosBankRef.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/527150/offer/"));
            startActivity(intent);
        });

        // Shown only under chipDebet.
        cardTinkoff.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/526827/offer/"));
            startActivity(intent);
        });

        // Shown only under chipDebet, beside the two other debet cards.
        cardTinkoffPlatinum.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/526834/offer/"));
            startActivity(intent);
        });

        // Shown only under chipDebet.
        cardTinkoffPotreb.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/527200/offer/"));
            startActivity(intent);
        });

        // Part of the chipPotreb set and of the default screen.
        cardHomeCreditPotreb.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/526979/offer/"));
            startActivity(intent);
        });

        // Part of the chipPotreb set and of the default screen.
        cardCitiBankPotreb.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/527615/offer/"));
            startActivity(intent);
        });

        // Shown only under chipCard.
        cardHomeCreditFreedom.setOnClickListener((v) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://moy-expert.ru/YOUR_PARTNER_ID/product/526691/offer/"));
            startActivity(intent);
        });

    }

    /**
     * Handles a tap on a toggle: the view must be a ToggleButton whose direct parent is a
     * RadioGroup, or the casts throw ClassCastException. It applies the same category sets as the
     * chip listener, chosen by the tapped view's id.
     */
    public void onToggle(View view) {
        RadioGroup radioGroup = (RadioGroup) view.getParent();
        // Records the tapped view's id as the group's checked id before the toggle's own state is
        // examined.
        radioGroup.check(view.getId());
        ToggleButton toggleButton = (ToggleButton) view;
        // CompoundButton flips its checked state before click handling runs, so unchecked here
        // means the already-selected toggle was tapped; it is checked again and the cards are left
        // alone, so one category stays selected.
        if (!toggleButton.isChecked())
            toggleButton.setChecked(true);
        else
            switch (view.getId()) {
                // Same mapping as the chip listener in a different order; a change to one category
                // must be made in both switches and, for chipPotreb, in the default block too.
                case R.id.chipPotreb:
                    cardAlfa100.setVisibility(View.GONE);
                    cardAlfaPotreb.setVisibility(View.VISIBLE);
                    cardOtkritieCard.setVisibility(View.GONE);
                    cardRosBankRef.setVisibility(View.GONE);
                    cardOtkritiePotreb.setVisibility(View.VISIBLE);
                    cardTinkoff.setVisibility(View.GONE);
                    cardTinkoffPlatinum.setVisibility(View.GONE);
                    cardTinkoffPotreb.setVisibility(View.GONE);
                    cardHomeCreditPotreb.setVisibility(View.VISIBLE);
                    cardCitiBankPotreb.setVisibility(View.VISIBLE);
                    cardHomeCreditFreedom.setVisibility(View.GONE);
                    break;
                // chipDebet: the same three cards the listener shows for this id.
                case R.id.chipDebet:
                    cardAlfa100.setVisibility(View.GONE);
                    cardAlfaPotreb.setVisibility(View.GONE);
                    cardOtkritieCard.setVisibility(View.GONE);
                    cardRosBankRef.setVisibility(View.GONE);
                    cardOtkritiePotreb.setVisibility(View.GONE);
                    cardTinkoff.setVisibility(View.VISIBLE);
                    cardTinkoffPlatinum.setVisibility(View.VISIBLE);
                    cardTinkoffPotreb.setVisibility(View.VISIBLE);
                    cardHomeCreditPotreb.setVisibility(View.GONE);
                    cardCitiBankPotreb.setVisibility(View.GONE);
                    cardHomeCreditFreedom.setVisibility(View.GONE);
                    break;
                // chipCard: the same three cards the listener shows for this id.
                case R.id.chipCard:
                    cardAlfa100.setVisibility(View.VISIBLE);
                    cardAlfaPotreb.setVisibility(View.GONE);
                    cardOtkritieCard.setVisibility(View.VISIBLE);
                    cardRosBankRef.setVisibility(View.GONE);
                    cardOtkritiePotreb.setVisibility(View.GONE);
                    cardTinkoff.setVisibility(View.GONE);
                    cardTinkoffPlatinum.setVisibility(View.GONE);
                    cardTinkoffPotreb.setVisibility(View.GONE);
                    cardHomeCreditPotreb.setVisibility(View.GONE);
                    cardCitiBankPotreb.setVisibility(View.GONE);
                    cardHomeCreditFreedom.setVisibility(View.VISIBLE);
                    break;

                // chipRef: one card; an id matching no case leaves every card as it was.
                case R.id.chipRef:
                    cardAlfa100.setVisibility(View.GONE);
                    cardAlfaPotreb.setVisibility(View.GONE);
                    cardOtkritieCard.setVisibility(View.GONE);
                    cardRosBankRef.setVisibility(View.VISIBLE);
                    cardOtkritiePotreb.setVisibility(View.GONE);
                    cardTinkoff.setVisibility(View.GONE);
                    cardTinkoffPlatinum.setVisibility(View.GONE);
                    cardTinkoffPotreb.setVisibility(View.GONE);
                    cardHomeCreditPotreb.setVisibility(View.GONE);
                    cardCitiBankPotreb.setVisibility(View.GONE);
                    cardHomeCreditFreedom.setVisibility(View.GONE);
                    break;
            }
    }
}
