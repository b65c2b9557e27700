/*
 * Displays HTML passed in by the caller rather than fetched here: the "data" extra is rendered in
 * a WebView, and the back arrow closes the screen.
 */
package com.fenrofen.Application.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;

/**
 * Shows the terms and conditions: the HTML handed over in the "data" extra.
 */
public class TermsAndServices extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_services);
        MaasRide.setContext(this);

        WebView webView = findViewById(R.id.web_view);
        // With a null base URL, relative links and images in the HTML have nothing to resolve
        // against, so the markup must be self-contained.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "UTF-8", null);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
