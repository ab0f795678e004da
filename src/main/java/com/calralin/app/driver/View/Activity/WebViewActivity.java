/*
 * Shows a web page whose address comes from the intent extra named by URLWEBVIEW, with a toolbar
 * back icon that closes the screen. onCreate wires the views, then reads the extra, then loads the
 * page with JavaScript enabled.
 */
package com.calralin.app.driver.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calralin.app.driver.R;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener
{
    WebView webView;
    /**
     * Key that callers use when putting the address into the starting intent.
     */
    public static String URLWEBVIEW = "urlwebview";

    private Intent intent;
    private String urlWeb = "";
    ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        initView();
        getIntentData();
        setupWebView();
    }

    private void initView()
    {
        webView = findViewById(R.id.webView_page);
        iv_back=findViewById(R.id.iv_back_toolbar_activity_web_view);
        iv_back.setOnClickListener(this);
        
    }

    private void getIntentData()
    {
        intent = getIntent();
        urlWeb = intent.getStringExtra(URLWEBVIEW);

        // A null or empty address shows a toast and finishes the activity.
        if (urlWeb == null || urlWeb.length() == 0)
        {
            Toast.makeText(WebViewActivity.this,"این آدرس پیدا نشد",Toast.LENGTH_SHORT).show();
            finish();
        }

    }
    private void setupWebView() {
        webView.loadUrl(urlWeb);
        webView.getSettings().setJavaScriptEnabled(true);
    }
    @Override
    public void onClick(View view) {
        // The activity is the single click listener, so the view id decides the action; only the
        // back icon is handled.
        if (view.getId() == R.id.iv_back_toolbar_activity_web_view)
        {
            finish();
        }
    }
}
