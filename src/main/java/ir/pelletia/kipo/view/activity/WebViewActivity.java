/*
 * Builds a header with a back arrow and loads one page into a JavaScript-enabled WebView; both
 * texts come from the starting intent.
 */
package ir.pelletia.kipo.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.view.widgets.TxtView;

/**
 * Shows the page of the "url" extra in a WebView under the "title" extra. Links open in the same
 * view.
 */
public class WebViewActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // getExtras is null when the intent carries no extras, and the getString calls below would
        // then throw, so callers must pass both title and url.
        Bundle extras = getIntent().getExtras();

        TxtView txt_headerName = (TxtView) findViewById(R.id.txt_activity_name);
        txt_headerName.setText(extras.getString("title"));

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a clicked link would go to an outside browser instead of
        // loading in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(extras.getString("url"));
    }
}
