/*
 * Sets up a screen whose only behaviour is a fixed header title and a back arrow that closes it.
 */
package ir.pelletia.kipo.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.view.widgets.TxtView;

/**
 * Opened by TransferGroupFragment: a header and a back button.
 */
public class AddGroupTransferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain txt_activity_name and img_back, because the found views are cast
        // and used directly.
        setContentView(R.layout.activity_add_group_transfer);

        TxtView txt_headerName = (TxtView) findViewById(R.id.txt_activity_name);
        txt_headerName.setText("انتقال گروهی");

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing removes this screen and returns to the one beneath it.
                finish();
            }
        });
    }
}
