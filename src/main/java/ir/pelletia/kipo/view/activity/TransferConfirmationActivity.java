/*
 * Shows the transfer confirmation layout; onCreate only inflates activity_confirmation_transfer,
 * binding no views and reading no data.
 */
package ir.pelletia.kipo.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ir.pelletia.kipo.R;

public class TransferConfirmationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_transfer);
    }
}
