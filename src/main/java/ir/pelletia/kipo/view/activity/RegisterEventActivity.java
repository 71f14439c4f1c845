/*
 * Sets up a screen with a fixed header title, a back button that finishes the activity and a text
 * view whose click handler does nothing. setupUI walks the whole view tree from the root layout,
 * so tapping anywhere outside a text input hides the soft keyboard.
 */
package ir.pelletia.kipo.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.view.widgets.EdtView;
import ir.pelletia.kipo.view.widgets.Keyboard;
import ir.pelletia.kipo.view.widgets.TxtView;

public class RegisterEventActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_event);


        // Must run after setContentView so the root and all its children exist when the tree is
        // walked.
        setupUI(findViewById(R.id.parent_registerEvent));

        ImageView img_showNavigation = (ImageView) findViewById(R.id.showNavigation);


        TxtView txt_headerName = (TxtView) findViewById(R.id.txt_activity_name);
        txt_headerName.setText("پرداخت زمانی");



        TxtView txt_remember = (TxtView) findViewById(R.id.txt_remember);
        txt_remember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }



    /**
     * Visits the given view, then each child of any ViewGroup recursively, giving every view that
     * is not an EdtView a touch listener. This replaces any touch listener the view already had.
     */
    public void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EdtView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Keyboard.hideSoftKeyboard(RegisterEventActivity.this);
                    // Returning false leaves the touch unconsumed, so the view still handles its
                    // own clicks after the keyboard is hidden.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }
}
