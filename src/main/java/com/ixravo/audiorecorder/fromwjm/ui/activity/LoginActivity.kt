/*
 * Registers with all three login presenters while alive, so a login finished on any screen reaches
 * this one. Each button passes the form's text to its presenter; success on any path ends in
 * loggedIn and failure in refused. onDestroy unregisters from all three, and that is what stops a
 * destroyed screen from being called.
 */
package com.ixravo.audiorecorder.fromwjm.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.ixravo.audiorecorder.R
import com.ixravo.audiorecorder.fromwjm.bean.LoginBean
import com.ixravo.audiorecorder.fromwjm.present.impl.LoginPresentImpl
import com.ixravo.audiorecorder.fromwjm.present.impl.ThirdlyLoginPresentImpl
import com.ixravo.audiorecorder.fromwjm.present.impl.WeChatPresentImpl
import com.ixravo.audiorecorder.fromwjm.view.ILoginCallback
import com.ixravo.audiorecorder.fromwjm.view.IThirdlyLoginCallback
import com.ixravo.audiorecorder.fromwjm.view.IWeChatCallback

/**
 * Login by account and password, WeChat or a third party, through the shared presenters. A login
 * reaches every registered screen; this one then closes, going on to the VIP offer when it sent the
 * user here (buy_pager).
 */
class LoginActivity : Activity(), ILoginCallback, IWeChatCallback, IThirdlyLoginCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Registration comes before the click listeners, so the screen is already listening when
        // its own first login is delivered.
        LoginPresentImpl.getInstance().registerCallback(this)
        WeChatPresentImpl.getInstance().registerCallback(this)
        ThirdlyLoginPresentImpl.getInstance().registerCallback(this)
        val account = findViewById<EditText>(R.id.et_account)
        findViewById<View>(R.id.btn_login).setOnClickListener {
            LoginPresentImpl.toLogin(account.text.toString(), findViewById<EditText>(R.id.et_password).text.toString())
        }
        // The account field's text doubles as the openId for the wx and third-party logins.
        findViewById<View>(R.id.btn_wechat).setOnClickListener { WeChatPresentImpl.toWxLogin(account.text.toString()) }
        findViewById<View>(R.id.btn_thirdly).setOnClickListener { ThirdlyLoginPresentImpl.toThirdlyLogin(account.text.toString()) }
    }

    /**
     * The bean is ignored here: the presenter has already stored it in user_info before calling.
     */
    override fun onLoginSuccess(loginBeans: LoginBean?) = loggedIn()

    override fun onWxLoginSuccess(loginBeans: LoginBean?) = loggedIn()

    override fun onThirdlyLoginSuccess(loginBeans: LoginBean?) = loggedIn()

    override fun onLoginError() = refused()

    override fun onWxLoginError() = refused()

    override fun onThirdlyLoginError() = refused()

    override fun onDestroy() {
        // Unregistering before super drops this screen from the presenters' sets; otherwise they
        // would keep it and call it after it is gone.
        LoginPresentImpl.unregisterCallback(this)
        WeChatPresentImpl.unregisterCallback(this)
        ThirdlyLoginPresentImpl.unregisterCallback(this)
        super.onDestroy()
    }

    // The presenters keep each screen until it is destroyed; one already closing has no part in this login.
    private fun loggedIn() {
        if (isFinishing) return
        // BuyVipActivity sets this flag before sending the user here; this screen reads it but
        // does not clear it.
        if (getSharedPreferences("buy_pager_sp", MODE_PRIVATE).getBoolean("buy_pager", false))
            startActivity(Intent(this, BuyVipActivity::class.java))
        finish()
    }

    private fun refused() {
        // A failed login leaves the screen open for another try.
        if (!isFinishing) Toast.makeText(this, "登录失败，请检查账号和密码", Toast.LENGTH_SHORT).show()
    }
}
