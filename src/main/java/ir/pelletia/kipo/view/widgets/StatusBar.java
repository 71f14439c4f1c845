package ir.pelletia.kipo.view.widgets;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import ir.pelletia.kipo.R;

public class StatusBar {

    /**
     * Paints the status bar in the app's status colour, as SplashActivity does. setStatusBarColor
     * exists only from API 21, so older releases keep their colour.
     */
    public void ChangeColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.status));
        }
    }
}
