/*
 * Opens a web page inside the app: goToH5 puts the address into the url extra and starts this
 * screen, which loads it with JavaScript enabled.
 */
package com.ixravo.audiorecorder.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixravo.audiorecorder.R

/** Loads the page it is given, following its links in place. */
class WebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            // Without a client of its own, tapping a link would hand the page over to another app.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra(URL)!!)
        }
    }

    companion object {
        private const val URL = "url"

        fun goToH5(context: Context, url: String) = context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(URL, url))

        /**
         * Opens the fixed privacy policy page through goToH5.
         */
        fun goToPrivacyPolicy(context: Context) = goToH5(context, "https://privacy.example/policy.html")
    }
}
