/*
 * Displays a PDF inside a WebView by loading it through the Google Docs viewer. The file address
 * comes from the "pdffiles" extra, or from Constants.UpaDate.almoallem_pdffiles when the Intent
 * has no extras. The inner WebViewClient keeps link navigation inside the same WebView and shows
 * the progress bar from page start to page finish. The layout is inflated into view_stub, which
 * Testnavi provides.
 */
package com.valberix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valberix.libraries.Constants;

 public class Pdf_read extends Testnavi {
    String pdffiles="";
    private ProgressBar progressBar;
    WebView web;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Constants.logingotopagename="Pdf_read";
        super.onCreate(savedInstanceState);
        // Inflates into Testnavi's view_stub after super.onCreate, so that the stub and the header
        // views already exist.
        getLayoutInflater().inflate(R.layout.activity_pdf_read, view_stub);
        backbutton.setVisibility(View.VISIBLE); menutitle.setVisibility(View.VISIBLE); logoimg.setVisibility(View.GONE);loginbutton.setVisibility(View.GONE);
        mycardbutton.setVisibility(View.GONE);
        menutitle.setText(R.string.allmoallem_view);


        Intent i=getIntent();
        if ((i.getExtras() != null)) {
            pdffiles = i.getStringExtra("pdffiles");
        } else {
            // The shared static value is used only when no extras were passed at all.
            pdffiles=Constants.UpaDate.almoallem_pdffiles;
        }
        webView = (WebView) findViewById(R.id.webview01);

        webView.getSettings().setJavaScriptEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The inner WebViewClient below is used here, not the platform class of the same name.
        webView.setWebViewClient(new WebViewClient());

        // The viewer is opened in embedded mode, and the PDF address is appended as its url
        // parameter.
        String pdf = "https://docs.google.com/gview?embedded=true&url="+ pdffiles;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(pdf);

    }

    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // The bar is shown and reset to 0 for each page load.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)  {
            // The bar is hidden once the page has finished loading.
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
            super.onPageFinished(view, url);
        }
    }





    @Override
    public void onResume() {
        super.onResume();

        Constants.logingotopagename="Pdf_read";

    }


}
