/*
 * Turns account server calls into callback events. Each presenter object keeps its own set of
 * registered screens. A login call asks AccountServer, stores any returned login through
 * UserInfoSPUtil and then tells every registered callback of success or failure, all on the
 * calling thread. Screens register before acting and unregister when destroyed, because the
 * objects hold them until then.
 */
package com.ixravo.audiorecorder.fromwjm.present.impl

import com.ixravo.audiorecorder.fromwjm.bean.LoginBean
import com.ixravo.audiorecorder.fromwjm.utils.UserInfoSPUtil
import com.ixravo.audiorecorder.fromwjm.view.ILogoutCallback
import com.ixravo.audiorecorder.fromwjm.view.ILoginCallback
import com.ixravo.audiorecorder.fromwjm.view.IThirdlyLoginCallback
import com.ixravo.audiorecorder.fromwjm.view.IWeChatCallback
import com.ixravo.audiorecorder.server.AccountServer

/** A shared presenter: keeps each registered callback until unregistered and hands it every result. */
abstract class BasePresent<C> {
    /**
     * Insertion-ordered set: callbacks hear results in registration order, and registering the
     * same one twice still delivers only once.
     */
    protected val callbacks = LinkedHashSet<C>()

    fun registerCallback(callback: C) {
        callbacks += callback
    }

    fun unregisterCallback(callback: C) {
        callbacks -= callback
    }

    /** Stores a login the server gave and hands it, or its refusal, to every callback. */
    protected fun deliver(bean: LoginBean?, success: C.(LoginBean) -> Unit, error: C.() -> Unit) {
        // Saving first means a callback that reads user_info already sees the new login.
        bean?.let(UserInfoSPUtil::saveUserInfo)
        // Iterating a copy lets a callback register or unregister during delivery without breaking
        // the loop.
        callbacks.toList().forEach { if (bean != null) it.success(bean) else it.error() }
    }
}

object LoginPresentImpl : BasePresent<ILoginCallback>() {
    fun getInstance() = this

    fun toLogin(account: String, password: String) =
        deliver(AccountServer.login(account, password), { onLoginSuccess(it) }, { onLoginError() })
}

object WeChatPresentImpl : BasePresent<IWeChatCallback>() {
    fun getInstance() = this

    /**
     * The first argument tags the kind of login; the third-party presenter passes third instead.
     */
    fun toWxLogin(openId: String) = deliver(AccountServer.outsideLogin("wx", openId), { onWxLoginSuccess(it) }, { onWxLoginError() })
}

object ThirdlyLoginPresentImpl : BasePresent<IThirdlyLoginCallback>() {
    fun getInstance() = this

    fun toThirdlyLogin(openId: String) =
        deliver(AccountServer.outsideLogin("third", openId), { onThirdlyLoginSuccess(it) }, { onThirdlyLoginError() })
}

object LogoutPresentImpl : BasePresent<ILogoutCallback>() {
    fun getInstance() = this

    /** Asks the account server to cancel the account and hands its answer to every callback. */
    fun toLogout(id: String) {
        val bean = AccountServer.cancel(id)
        callbacks.forEach { it.onLogoutSuccess(bean) }
    }
}
