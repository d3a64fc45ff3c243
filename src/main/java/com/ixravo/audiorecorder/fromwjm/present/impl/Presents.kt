package com.ixravo.audiorecorder.fromwjm.present.impl

import com.ixravo.audiorecorder.fromwjm.view.ILogoutCallback
import com.ixravo.audiorecorder.fromwjm.view.ILoginCallback
import com.ixravo.audiorecorder.fromwjm.view.IThirdlyLoginCallback
import com.ixravo.audiorecorder.fromwjm.view.IWeChatCallback
import com.ixravo.audiorecorder.server.AccountServer

/** A shared presenter: keeps every registered callback and hands each result to all of them. */
abstract class BasePresent<C> {
    protected val callbacks = LinkedHashSet<C>()

    fun registerCallback(callback: C) {
        callbacks += callback
    }
}

object LoginPresentImpl : BasePresent<ILoginCallback>() {
    fun getInstance() = this
}

object WeChatPresentImpl : BasePresent<IWeChatCallback>() {
    fun getInstance() = this
}

object ThirdlyLoginPresentImpl : BasePresent<IThirdlyLoginCallback>() {
    fun getInstance() = this
}

object LogoutPresentImpl : BasePresent<ILogoutCallback>() {
    fun getInstance() = this

    /** Asks the account server to cancel the account and hands its answer to every callback. */
    fun toLogout(id: String) {
        val bean = AccountServer.cancel(id)
        callbacks.forEach { it.onLogoutSuccess(bean) }
    }
}
