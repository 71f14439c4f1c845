/*
 * Lets the user pick the app language from a two-row spinner whose starting row comes from the
 * current default Locale. Confirming stores the choice, applies it and restarts navigation.
 */
package ir.pelletia.kipo.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.adapter.CustomAdapter;
import ir.pelletia.kipo.view.widgets.Language;
import ir.pelletia.kipo.view.widgets.TxtView;

/**
 * Persian or English. The choice is stored in "kipoinfo" (languageSelected, isPersian) and set on
 * the Locale with Language.setLocale, as SplashActivity does; then LoginActivity opens when no
 * mobileNumber is stored, otherwise MainActivity, in a new task so no screen in the old language
 * stays behind.
 */
public class LanguageActivity extends AppCompatActivity {

    /**
     * Spinner position of the Persian row; English is position 1, so any position other than this
     * one counts as English.
     */
    private static final int PERSIAN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        TxtView txt_headerName = (TxtView) findViewById(R.id.txt_activity_name);
        txt_headerName.setText("زبان / Language");

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Rows by index: PERSIAN (0) then English (1).
        final Spinner spin_language = (Spinner) findViewById(R.id.spin_language);
        spin_language.setAdapter(new CustomAdapter(this, new int[]{R.drawable.flag_fa, R.drawable.flag_en},
                new String[]{"فارسی", "English"}));
        // The preselection reads the live Locale, not the stored isPersian flag, so it matches
        // whatever Language.setLocale last applied in this process.
        spin_language.setSelection(Language.isPersian() ? PERSIAN : 1);

        findViewById(R.id.btn_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguage(spin_language.getSelectedItemPosition() == PERSIAN);
            }
        });
    }

    private void setLanguage(boolean isPersian) {
        SharedPreferences pref = getSharedPreferences("kipoinfo", Context.MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the values are in place even though the activity finishes right after.
        pref.edit().putBoolean("languageSelected", true).putBoolean("isPersian", isPersian).apply();

        // The Locale changes before startActivity, so the next screen is created after the new
        // default is set.
        Language.setLocale(getBaseContext(), isPersian ? "fa" : "en");

        Intent intent;
        // A stored mobileNumber of any value, even an empty one, leads to MainActivity; only a
        // missing key leads to LoginActivity.
        if (pref.getString("mobileNumber", null) != null)
            intent = new Intent(LanguageActivity.this, MainActivity.class);
        else
            intent = new Intent(LanguageActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
