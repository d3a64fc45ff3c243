/*
 * Stores and ends the signed-in state in the user_info prefs. saveUserInfo writes the login's
 * fields together with the current time, and loginTimeOut checks that time against the validity
 * window, clearing everything once it has passed.
 */
package com.ixravo.audiorecorder.fromwjm.utils

import android.content.Context
import com.ixravo.audiorecorder.AppApplication
import com.ixravo.audiorecorder.fromwjm.bean.LoginBean

/** The signed-in user, kept in the "user_info" prefs. A login stays valid for 30 days. */
object UserInfoSPUtil {
    /**
     * The L keeps this a Long: 30 days is 2,592,000,000 ms, which is past Int's maximum of
     * 2,147,483,647.
     */
    private const val VALID_MS = 30L * 24 * 60 * 60 * 1000
    private val sp get() = AppApplication.getsInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)

    @JvmStatic fun saveUserInfo(bean: LoginBean) {
        // A login without data stores nothing.
        val d = bean.data ?: return
        sp.edit().putBoolean("isLogin", true).putString("id", d.id).putInt("vip_level", d.vip)
            .putString("vip_time", d.vipexpiretime).putLong("login_time", System.currentTimeMillis()).apply()
    }

    @JvmStatic fun deleteUserInfo() = sp.edit().clear().apply()

    /** True when the stored login has outlived its validity; that login is then ended. */
    @JvmStatic fun loginTimeOut(): Boolean {
        // The comparison is strictly greater, so a login exactly 30 days old still counts; with no
        // login stored, the check is false at once.
        val out = sp.getBoolean("isLogin", false) && System.currentTimeMillis() - sp.getLong("login_time", 0) > VALID_MS
        if (out) deleteUserInfo()
        return out
    }
}
