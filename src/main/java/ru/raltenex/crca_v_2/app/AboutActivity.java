/*
 * Shows the about screen: it inflates the layout, installs the toolbar with a back arrow handled
 * by BackClickListener, fills the description from a string resource and turns the feedback line
 * into a tappable mail link.
 */
package ru.raltenex.crca_v_2.app;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ru.raltenex.crca.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opisanie);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));


        TextView textViewOpisanie = findViewById(R.id.textViewOpisanie);
        textViewOpisanie.setText(R.string.about_app);

        TextView textViewSendFeedback = findViewById(R.id.textViewSendFeedback);
        // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod is what lets
        // that span react to taps; without it the address shows but does nothing.
        textViewSendFeedback.setText(Html.fromHtml("<a href=\"mailto:feedback@mail.example\">feedback@mail.example</a>"));
        textViewSendFeedback.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
