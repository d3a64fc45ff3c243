package com.ixravo.audiorecorder.server

import android.content.Context
import com.ixravo.audiorecorder.AppApplication
import com.ixravo.audiorecorder.fromwjm.bean.LoginBean
import com.ixravo.audiorecorder.fromwjm.bean.RegisterBean

/**
 * Stand-in for the account (sign-in) server, answering in process. Accounts are kept in the
 * "account_server" prefs: the first login with a name creates that account, later ones must give
 * its password. Nobody is a VIP here, as the billing stand-in never takes a payment.
 */
object AccountServer {
    private val sp get() = AppApplication.getsInstance().getSharedPreferences("account_server", Context.MODE_PRIVATE)

    /** The account's login, or null when a field is blank or the password is wrong. */
    fun login(account: String, password: String) =
        if (account.isBlank() || password.isBlank() || sp.getString(account, password) != password) null
        else open(account, password)

    /** A login through WeChat or a third party that named the user [openId]; null when it named none. */
    fun outsideLogin(provider: String, openId: String) = if (openId.isBlank()) null else open(provider + "_" + openId, "")

    /** Cancels the account: ret 200, or 404 when there is no such account. */
    fun cancel(id: String) = RegisterBean(if (sp.contains(id)) 200.also { sp.edit().remove(id).apply() } else 404)

    private fun open(id: String, password: String): LoginBean {
        sp.edit().putString(id, password).apply()
        return LoginBean(LoginBean.DataBean(id, 0, ""))
    }
}
