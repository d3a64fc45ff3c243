package com.ixravo.audiorecorder.ads

import android.app.Activity
import android.content.Context
import android.content.Intent

class WebViewActivity : Activity() {
    companion object {
        private const val URL = "url"

        fun goToH5(context: Context, url: String) = context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(URL, url))

        fun goToPrivacyPolicy(context: Context) = goToH5(context, "https://privacy.example/policy.html")
    }
}
