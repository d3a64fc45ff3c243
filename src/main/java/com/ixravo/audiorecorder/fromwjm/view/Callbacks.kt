/*
 * Callback interfaces the presenters report to. Only the success and error methods of each login
 * kind must be implemented; the others have empty defaults, so a screen that ignores loading,
 * registration or authorization steps needs no code for them.
 */
package com.ixravo.audiorecorder.fromwjm.view

import com.ixravo.audiorecorder.fromwjm.bean.LoginBean
import com.ixravo.audiorecorder.fromwjm.bean.RegisterBean
import com.ixravo.audiorecorder.fromwjm.bean.ThirdlyRegisterBean
import com.ixravo.audiorecorder.fromwjm.bean.WeiXinBean

interface ILoginCallback {
    fun onLoading() {}
    fun onError() {}
    fun onLoginSuccess(loginBeans: LoginBean?)
    fun onLoginError()
}

interface ILogoutCallback {
    /**
     * LogoutPresentImpl calls this with the server's answer, which may be null.
     */
    fun onLogoutSuccess(bean: RegisterBean?)
    fun onLogoutError()
}

interface IThirdlyLoginCallback {
    fun onThirdlyRegisterSuccess(thirdlyRegisterBean: ThirdlyRegisterBean?) {}
    fun onThirdlyRegisterError() {}
    fun onThirdlyLoginSuccess(loginBeans: LoginBean?)
    fun onThirdlyLoginError()
    fun onCheckThirdlyRegisterSuccess(registerBean: RegisterBean?) {}
    fun onCheckError() {}
}

interface IWeChatCallback {
    fun onWxAccreditSuccess(weiXinBean: WeiXinBean?) {}
    fun onWxAccreditError() {}
    fun onWxRegisterSuccess(thirdlyRegisterBean: ThirdlyRegisterBean?) {}
    fun onWxRegisterError() {}
    fun onWxLoginSuccess(loginBeans: LoginBean?)
    fun onWxLoginError()
    fun onCheckWxRegisterSuccess(registerBean: RegisterBean?) {}
    fun onCheckWxError() {}
}
