/*
 * Plain data for the account server's answers; a login's data fields go into user_info as id,
 * vip_level and vip_time.
 */
package com.ixravo.audiorecorder.fromwjm.bean

/** The account server's answer to a login. */
class LoginBean(val data: DataBean?) {
    class DataBean(val id: String?, val vip: Int, val vipexpiretime: String?)
}

/** The account server's status answer; ret 200 is success. */
class RegisterBean(val ret: Int)

class ThirdlyRegisterBean

class WeiXinBean
