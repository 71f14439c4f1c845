package ir.pelletia.kipo.view.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of SplashActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
