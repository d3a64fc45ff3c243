/*
 * Shows and edits recording settings and the signed-in account panel on one Android screen.
 * onCreate must run bindView, which creates the dialogs, popups and labels, then initPresent,
 * which loads the "user_info" preferences and registers with four login and logout presenters,
 * then initEvent, which wires rows that use those preferences and dialogs. Only after that does it
 * fetch the settings presenter and seed the two switches. Popup choices go to the presenter as
 * indexes and to the labels as text, except the channel choice, which goes to VideoSPUtil. The
 * presenter is bound in onStart, unbound in onStop, and released from the injector when the screen
 * is left by the back button or by system back.
 */
package com.ixravo.audiorecorder.app.settings

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixravo.audiorecorder.AgreementContentActivity
import com.ixravo.audiorecorder.AppApplication
import com.ixravo.audiorecorder.R
import com.ixravo.audiorecorder.VideoSPUtil
import com.ixravo.audiorecorder.ads.AdController
import com.ixravo.audiorecorder.ads.PackageUtils
import com.ixravo.audiorecorder.ads.WebViewActivity
import com.ixravo.audiorecorder.feedback.SendFeedbackActivity
import com.ixravo.audiorecorder.fromwjm.bean.LoginBean
import com.ixravo.audiorecorder.fromwjm.bean.RegisterBean
import com.ixravo.audiorecorder.fromwjm.bean.ThirdlyRegisterBean
import com.ixravo.audiorecorder.fromwjm.bean.WeiXinBean
import com.ixravo.audiorecorder.fromwjm.present.impl.LoginPresentImpl
import com.ixravo.audiorecorder.fromwjm.present.impl.LogoutPresentImpl
import com.ixravo.audiorecorder.fromwjm.present.impl.ThirdlyLoginPresentImpl
import com.ixravo.audiorecorder.fromwjm.present.impl.WeChatPresentImpl
import com.ixravo.audiorecorder.fromwjm.ui.activity.BuyVipActivity
import com.ixravo.audiorecorder.fromwjm.ui.activity.LoginActivity
import com.ixravo.audiorecorder.fromwjm.utils.UserInfoSPUtil
import com.ixravo.audiorecorder.fromwjm.view.ILoginCallback
import com.ixravo.audiorecorder.fromwjm.view.ILogoutCallback
import com.ixravo.audiorecorder.fromwjm.view.IThirdlyLoginCallback
import com.ixravo.audiorecorder.fromwjm.view.IWeChatCallback
import com.ixravo.audiorecorder.service.SmartViewService
import com.ixravo.audiorecorder.util.AndroidUtils
import com.ixravo.audiorecorder.util.FileUtil
import com.ixravo.audiorecorder.xfloatview.permission.FloatWindowPermission
import com.hjq.permissions.XXPermissions
import com.tamsiree.rxkit.view.RxToast
import com.tamsiree.rxui.view.dialog.RxDialogSureCancel
import com.zyyoona7.popup.EasyPopup

/**
 * Acts as the settings view for the presenter and as the callback target for the login, WeChat,
 * third-party login and logout presenters, so every interface method must exist even where its
 * body is empty.
 */
class SettingsActivity : Activity(), SettingsContract.View, View.OnClickListener, ILoginCallback,
    IWeChatCallback,
    IThirdlyLoginCallback, ILogoutCallback {
    /**
     * Settings presenter from the injector. It stays null until onCreate assigns it after
     * bindView, so the listeners read it only when clicked, not when they are built.
     */
    private var presenter: SettingsContract.UserActionsListener? = null
    private var tv_hz_rate: TextView? = null
    private var tv_channel: TextView? = null
    private var tv_bit_rate: TextView? = null
    private var tv_format_record: TextView? = null
    private var tv_output_path: TextView? = null
    /**
     * Popups built once in bindView and shown anchored under their rows on each tap.
     */
    private var mPermissionPop: EasyPopup? = null
    private var viewRoot: LinearLayout? = null
    private var mFormatPop: EasyPopup? = null
    private var mSectionPop: EasyPopup? = null
    private var mHzRatePop: EasyPopup? = null
    private var mChannelPop: EasyPopup? = null
    private var mBitRatePop: EasyPopup? = null
    private var mOutputPathPop: EasyPopup? = null
    private var mLoginPresent: LoginPresentImpl? = null
    private var mWeChatPresent: WeChatPresentImpl? = null
    private var mThirdlyLoginPresent: ThirdlyLoginPresentImpl? = null
    private var mLogoutPresent: LogoutPresentImpl? = null
    /**
     * Confirm dialog for signing out locally from the login row; it is created in bindView before
     * initEvent attaches its listeners.
     */
    private var mRxDialogSureCancel: RxDialogSureCancel? = null
    /**
     * Confirm dialog for cancelling the account on the server from the logout row.
     */
    private var mRxDialogOut: RxDialogSureCancel? = null
    /**
     * Login flag read once from preferences in initPresent; the click handlers re-read the
     * preference instead of this field.
     */
    private var mIsLogin: Boolean? = false
    /**
     * The "user_info" store holding isLogin, id, vip_level and vip_time. initPresent sets it, and
     * the initEvent handlers need it set first.
     */
    private var mSharedPreferences: SharedPreferences? = null
    var builder: AdController? = null

    /**
     * Returns text about the app.
     */
    val aboutContent: SpannableStringBuilder
        get() {
            // Starts at the fallback "N/A", so the text still builds when the package lookup
            // fails.
            var myVersionName: String =
                VERSION_UNAVAILABLE
            try {
                myVersionName = packageManager
                    .getPackageInfo(packageName, 0)
                    .versionName
            } catch (ignored: PackageManager.NameNotFoundException) {
                myVersionName = VERSION_UNAVAILABLE
            }
            val builder: SpannableStringBuilder = SpannableStringBuilder()
            // The about_body resource is a format string that takes the version name and is parsed
            // as HTML, so its markup becomes spans in the returned builder.
            builder.append(
                Html.fromHtml(
                    getString(R.string.about_body, myVersionName)
                )
            )
            return builder
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The steps below depend on their order: initEvent uses the dialogs from bindView and the
        // preferences from initPresent.
        setContentView(R.layout.activity_settings_mine)
        bindView()
        initPresent()
        initEvent()
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        findViewById<View>(R.id.btnRate).setOnClickListener(this)
        // Assigned after bindView, so the switch and popup listeners made there depend on this
        // field being set before any user interaction.
        presenter = AppApplication.getInjector().provideSettingsPresenter()
        lockRowsWhileRecording()
        // Setting a switch fires its change listener only when the state actually changes, so a
        // stored true sends the value back to the presenter. For the float switch it also asks for
        // the overlay permission.
        findViewById<Switch>(R.id.sw_rock).isChecked = presenter!!.isRockRecord
        findViewById<Switch>(R.id.sw_suspention).isChecked = presenter!!.isFloat
        // An expired login only resets the header and shows a warning; the stored user info is not
        // deleted here.
        if (UserInfoSPUtil.loginTimeOut()) {
            logoutState()
            RxToast.warning("身份登录已过期")
        }
    }

    private fun initEvent() {
        // The channel meta-data value picks which of the two record numbers is shown below; only
        // the "_vivo" value gets the second one.
        val appMetaData =
            PackageUtils.getAppMetaData(this, "UMENG_CHANNEL")

        findViewById<TextView>(R.id.appBeiAn)
            .setText(if (!TextUtils.equals(appMetaData, "_vivo")) "粤ICP备18161391号-10A" else "粤ICP备18161391号-19A")
        findViewById<TextView>(R.id.appBeiAn)
            .setOnClickListener {
                val mUri =
                    Uri.parse("https://beian.miit.gov.cn/#/Integrated/recordQuery")
                startActivity(Intent(Intent.ACTION_VIEW, mUri))
            }
        // This row cancels the account, which needs a server call, so it checks the stored login
        // flag first and only warns when signed out.
        findViewById<RelativeLayout>(R.id.rl_logout).setOnClickListener {
            if (mSharedPreferences!!.getBoolean("isLogin", false)) {
                mRxDialogOut?.setContent("您确定要注销此账号吗？")
                mRxDialogOut?.show()
            } else {
                RxToast.warning("您还没有登录")
            }
        }
        // Without a stored id nothing is sent and the dialog stays open; the result arrives later
        // in onLogoutSuccess or onLogoutError.
        mRxDialogOut?.setSureListener(View.OnClickListener {
            val id: String =
                mSharedPreferences?.getString("id", "") ?: ""
            if (!TextUtils.isEmpty(id)) {
                mLogoutPresent?.toLogout(id)
            }
        })
        mRxDialogOut?.setCancelListener(View.OnClickListener { mRxDialogOut?.dismiss() })
        findViewById<ImageView>(R.id.iv_vip_bg).setOnClickListener {
            startActivity(
                Intent(this@SettingsActivity, BuyVipActivity::class.java)
            )
        }
        // When signed in, the row asks to sign out; otherwise it opens the login screen and clears
        // the "buy_pager" flag in its own preference file.
        findViewById<RelativeLayout>(R.id.rl_login).setOnClickListener {
            if (mSharedPreferences!!.getBoolean("isLogin", false)) {
                mRxDialogSureCancel!!.show()
            } else {
                startActivity(
                    Intent(this@SettingsActivity, LoginActivity::class.java)
                )
                this@SettingsActivity.getSharedPreferences("buy_pager_sp", MODE_PRIVATE)
                    .edit()
                    .putBoolean(
                        "buy_pager",
                        false
                    )
                    .apply()
            }
        }
        // A local sign-out: the user info is deleted and the header reset without any server call,
        // unlike the logout row.
        mRxDialogSureCancel!!.setSureListener(View.OnClickListener {
            UserInfoSPUtil.deleteUserInfo()
            mRxDialogSureCancel!!.dismiss()
            logoutState()
        })
        mRxDialogSureCancel!!.setCancelListener(View.OnClickListener { mRxDialogSureCancel!!.dismiss() })
        findViewById<ConstraintLayout>(R.id.yonghuxiyi).setOnClickListener {
            startActivity(
                Intent(
                    this@SettingsActivity,
                    AgreementContentActivity::class.java
                )
            )
        }
        findViewById<ConstraintLayout>(R.id.yinsizhengce).setOnClickListener {
            WebViewActivity.goToPrivacyPolicy(
                this@SettingsActivity
            )
        }
        // Opens the support chat in an external browser. Any exception, such as no browser being
        // installed, falls back to the in-app web view with the same address.
        findViewById<ConstraintLayout>(R.id.onlineService).setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://kefu.example/webim/im.html?configId=YOUR_CONFIG_ID")
                    )
                )
            } catch (e: Exception) {
                WebViewActivity.goToH5(
                    this@SettingsActivity,
                    "https://kefu.example/webim/im.html?configId=YOUR_CONFIG_ID"
                )
            }
        }
    }

    /**
     * Renders the header from stored preferences, then registers this activity with the shared
     * presenter instances; onDestroy undoes each registration.
     */
    private fun initPresent() {
        mSharedPreferences = AppApplication.getsInstance()
            .getSharedPreferences("user_info", MODE_PRIVATE)
        mIsLogin = mSharedPreferences?.getBoolean("isLogin", false)
        val id: String? = mSharedPreferences?.getString("id", "")
        val vip_level: Int? = mSharedPreferences?.getInt("vip_level", 0)
        val vip_time: String? = mSharedPreferences?.getString("vip_time", "")
        if (mIsLogin!!) {
            findViewById<TextView>(R.id.tv_login_id).text = id
            // A null or non-zero level shows the VIP text, for example level 2 with time T gives
            // "VIP等级：2  有效期：T"; only level 0 shows the not-VIP message.
            findViewById<TextView>(R.id.tv_login_tip).text =
                if (vip_level == null || vip_level != 0) "VIP等级：" + vip_level + "  有效期：" + vip_time else "您还不是VIP"
            findViewById<ImageView>(R.id.iv_login).setImageResource(R.mipmap.icon_login)
        } else {
            logoutState()
        }
        mLoginPresent = LoginPresentImpl.getInstance()
        mLoginPresent?.registerCallback(this)
        mWeChatPresent = WeChatPresentImpl.getInstance()
        mWeChatPresent?.registerCallback(this)
        mThirdlyLoginPresent = ThirdlyLoginPresentImpl.getInstance()
        mThirdlyLoginPresent?.registerCallback(this)
        mLogoutPresent = LogoutPresentImpl.getInstance()
        mLogoutPresent?.registerCallback(this)
    }

    /**
     * Fills the header from a fresh login response; all three login-success callbacks route here.
     */
    private fun loginState(loginBean: LoginBean?) {
        val bean: LoginBean.DataBean? = loginBean?.data
        findViewById<TextView>(R.id.tv_login_id).text =
            bean?.id.toString()
        findViewById<TextView>(R.id.tv_login_tip).text =
            if (bean == null || bean.vip != 0) "VIP等级：" + bean?.vip + "  有效期：" + bean?.vipexpiretime else "您还不是VIP"
        findViewById<ImageView>(R.id.iv_login).setImageResource(R.mipmap.icon_login)
    }

    /**
     * Resets the header to the signed-out prompt and icon. It only touches views and leaves stored
     * user info untouched.
     */
    private fun logoutState() {
        findViewById<TextView>(R.id.tv_login_id).text = "立即登录"
        findViewById<TextView>(R.id.tv_login_tip).text = "登陆后享受更多服务"
        findViewById<ImageView>(R.id.iv_login).setImageResource(R.mipmap.icon_no_login)
    }

    override fun onLoading() {
    }

    override fun onError() {
    }

    override fun onLoginSuccess(loginBeans: LoginBean?) {
        loginState(loginBeans)
    }

    override fun onLoginError() {
    }

    /**
     * Only a response with ret 200 counts as success. Any other code or a null bean leaves the
     * dialog open and the stored info in place.
     */
    override fun onLogoutSuccess(bean: RegisterBean?) {
        if (bean != null && bean.ret == 200) {
            mRxDialogOut?.dismiss()
            logoutState()
            // User info is deleted after the header is reset, so a later check of isLogin sees the
            // user as signed out.
            UserInfoSPUtil.deleteUserInfo()
            RxToast.success("注销成功！")
        }
    }

    override fun onLogoutError() {
    }

    override fun onThirdlyRegisterSuccess(thirdlyRegisterBean: ThirdlyRegisterBean?) {
    }

    override fun onThirdlyRegisterError() {
    }

    override fun onThirdlyLoginSuccess(loginBeans: LoginBean?) {
        loginState(loginBeans)
    }

    override fun onThirdlyLoginError() {
    }

    override fun onCheckThirdlyRegisterSuccess(registerBean: RegisterBean?) {
    }

    override fun onWxAccreditSuccess(weiXinBean: WeiXinBean?) {
    }

    override fun onWxAccreditError() {
    }

    override fun onWxRegisterSuccess(thirdlyRegisterBean: ThirdlyRegisterBean?) {
    }

    override fun onWxRegisterError() {
    }

    override fun onWxLoginSuccess(loginBeans: LoginBean?) {
        loginState(loginBeans)
    }

    override fun onWxLoginError() {
    }

    override fun onCheckWxRegisterSuccess(registerBean: RegisterBean?) {
    }

    override fun onCheckError() {
    }

    override fun onCheckWxError() {
    }

    /**
     * Creates both confirm dialogs, caches the label views, wires the feedback row and the two
     * switches, builds every popup, and hooks each settings row to open its popup.
     */
    private fun bindView() {
        mRxDialogSureCancel = RxDialogSureCancel(this)
        mRxDialogOut = RxDialogSureCancel(this)
        tv_hz_rate = findViewById(R.id.tv_hz_rate)
        tv_channel = findViewById(R.id.tv_channel)
        tv_bit_rate = findViewById(R.id.tv_bit_rate)
        tv_format_record = findViewById(R.id.tv_format_record)
        tv_output_path = findViewById(R.id.tv_output_path)
        viewRoot = findViewById(R.id.ll_view_root)

        /**0.意见反馈*/findViewById<ConstraintLayout>(R.id.constrant_feedback).setOnClickListener {
            startActivity(
                Intent(
                    this@SettingsActivity,
                    SendFeedbackActivity::class.java
                )
            )
        }
        /**1.摇一摇录音开关*/findViewById<Switch>(R.id.sw_rock).setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                presenter!!.setIsRockRecord(isChecked)
            }
        )
        /**4.悬浮窗开关*/findViewById<Switch>(R.id.sw_suspention).setOnCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    FloatWindowPermission.getInstance().applyFloatWindowPermission(this)
                } else {
                    SmartViewService.stop(this)
                }
                presenter!!.setIsFloat(isChecked)
            })
        initPermissionPop()

        /**2.分段录制*/initSectionPop()
        /**3.录制格式*/initFormatPop()
        /**4.采样速率*/initHzRatePop()
        /**5.声道*/initChannelPop()
        /**6.比特率*/initBitRatePop()
        /**7.保存位置*/initOutputPathPop()
        /**检查权限*/
        findViewById<ConstraintLayout>(R.id.constrant_check_permission).setOnClickListener { v: View ->
            mPermissionPop!!.showAtAnchorView(
                v,
                2,
                0
            )
        }
        findViewById<ConstraintLayout>(R.id.constrant_section_record).setOnClickListener { v: View ->
            mSectionPop!!.showAtAnchorView(
                v,
                2,
                0
            )
        }
        findViewById<ConstraintLayout>(R.id.constrant_format_record).setOnClickListener { v: View ->
            mFormatPop!!.showAtAnchorView(
                v,
                2,
                0
            )
        }
        // Initial labels come straight from the stored preferences, for example a stored sample
        // rate of 44100 becomes "44100hz", before any popup choice overwrites them.
        tv_hz_rate!!.text = AppApplication.injector.providePrefs().sampleRate.toString() + "hz"
        tv_bit_rate!!.text =
            "" + AppApplication.injector.providePrefs().bitrate + "kbps"
        findViewById<ConstraintLayout>(R.id.constrant_hz_rate).setOnClickListener { v: View ->
            mHzRatePop!!.showAtAnchorView(
                v,
                2,
                0
            )
        }
        // The channel label is the stored text itself, so it reads the same strings that the
        // channel popup writes.
        tv_channel?.text = VideoSPUtil.getChannel()
        findViewById<ConstraintLayout>(R.id.constrant_channel).setOnClickListener { v: View ->
            mChannelPop!!.showAtAnchorView(
                v,
                2,
                0
            )
        }
        findViewById<ConstraintLayout>(R.id.constrant_bit_rate).setOnClickListener { v: View ->
            mBitRatePop!!.showAtAnchorView(
                v,
                2,
                0
            )
        }
        findViewById<ConstraintLayout>(R.id.constrant_output_path).setOnClickListener { v: View ->
            mOutputPathPop!!.showAtAnchorView(
                v,
                2,
                0
            )
        }
    }

    /**
     * Dimmed, dismissable-on-outside popup whose two buttons only close it.
     */
    private fun initSectionPop() {
        mSectionPop = EasyPopup.create()
            .setContentView(this, R.layout.layout_section)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.4f)
            .setOnViewListener(object : EasyPopup.OnViewListener {
                override fun initViews(view: View, popup: EasyPopup) {
                    view.findViewById<View>(R.id.tv_open)
                        .setOnClickListener { popup.dismiss() }
                    view.findViewById<View>(R.id.tv_close)
                        .setOnClickListener { popup.dismiss() }
                }
            })
            .apply()
    }

    /**
     * Format index 0 is m4a and 1 is wav; the presenter gets the index while the label is set to
     * the matching name.
     */
    private fun initFormatPop() {
        mFormatPop = EasyPopup.create()
            .setContentView(this, R.layout.format)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.4f)
            .setOnViewListener(object : EasyPopup.OnViewListener {
                override fun initViews(view: View, popup: EasyPopup) {
                    view.findViewById<View>(R.id.tv_m4a).setOnClickListener {
                        presenter!!.setRecordingFormat(0)
                        tv_format_record!!.text = "m4a"
                        popup.dismiss()
                    }
                    view.findViewById<View>(R.id.tv_wav).setOnClickListener {
                        presenter!!.setRecordingFormat(1)
                        tv_format_record!!.text = "wav"
                        popup.dismiss()
                    }
                }
            })
            .apply()
    }

    /**
     * Each of the five rows sends its position 0 to 4 to the presenter and sets a fixed label, for
     * example position 3 gives "44100hz". The index order has to match the presenter's rate table
     * for the label to be right.
     */
    private fun initHzRatePop() {
        mHzRatePop = EasyPopup.create()
            .setContentView(this, R.layout.layout_hz_rate)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.4f)
            .setOnViewListener(object : EasyPopup.OnViewListener {
                override fun initViews(view: View, popup: EasyPopup) {
                    view.findViewById<View>(R.id.tv_position0)
                        .setOnClickListener {
                            presenter!!.setSampleRate(0)
                            tv_hz_rate!!.text = "8000hz"
                            popup.dismiss()
                        }
                    view.findViewById<View>(R.id.tv_position1)
                        .setOnClickListener {
                            presenter!!.setSampleRate(1)
                            tv_hz_rate!!.text = "16000hz"
                            popup.dismiss()
                        }
                    view.findViewById<View>(R.id.tv_position2)
                        .setOnClickListener {
                            presenter!!.setSampleRate(2)
                            tv_hz_rate!!.text = "32000hz"
                            popup.dismiss()
                        }
                    view.findViewById<View>(R.id.tv_position3)
                        .setOnClickListener {
                            presenter!!.setSampleRate(3)
                            tv_hz_rate!!.text = "44100hz"
                            popup.dismiss()
                        }
                    view.findViewById<View>(R.id.tv_position4)
                        .setOnClickListener {
                            presenter!!.setSampleRate(4)
                            tv_hz_rate!!.text = "48000hz"
                            popup.dismiss()
                        }
                }
            })
            .apply()
    }

    /**
     * The channel is kept as its display text in VideoSPUtil rather than through the presenter, so
     * showRecordChannel and this popup write the same two strings.
     */
    private fun initChannelPop() {
        mChannelPop = EasyPopup.create()
            .setContentView(this, R.layout.layout_channel)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.4f)
            .setOnViewListener(object : EasyPopup.OnViewListener {
                override fun initViews(view: View, popup: EasyPopup) {
                    view.findViewById<View>(R.id.tv_channel_single)
                        .setOnClickListener {
                            tv_channel!!.text = "单通道"
                            VideoSPUtil.putChannel("单通道")
                            popup.dismiss()
                        }
                    view.findViewById<View>(R.id.tv_channel_double)
                        .setOnClickListener {
                            tv_channel!!.text = "双通道"
                            VideoSPUtil.putChannel("双通道")
                            popup.dismiss()
                        }
                }
            })
            .apply()
    }

    /**
     * Like the sample rate popup: positions 0 to 4 go to the presenter as indexes, each with its
     * own fixed label.
     */
    private fun initBitRatePop() {
        mBitRatePop = EasyPopup.create()
            .setContentView(this, R.layout.layout_bit_rate)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.4f)
            .setOnViewListener(object : EasyPopup.OnViewListener {
                override fun initViews(view: View, popup: EasyPopup) {
                    view.findViewById<View>(R.id.tv_bit_rate0)
                        .setOnClickListener {
                            presenter!!.setRecordingBitrate(0)
                            tv_bit_rate!!.text = "24000kbps"
                            popup.dismiss()
                        }
                    view.findViewById<View>(R.id.tv_bit_rate1)
                        .setOnClickListener {
                            presenter!!.setRecordingBitrate(1)
                            tv_bit_rate!!.text = "48000kbps"
                            popup.dismiss()
                        }
                    view.findViewById<View>(R.id.tv_bit_rate2)
                        .setOnClickListener {
                            presenter!!.setRecordingBitrate(2)
                            tv_bit_rate!!.text = "96000kbps"
                            popup.dismiss()
                        }
                    view.findViewById<View>(R.id.tv_bit_rate3)
                        .setOnClickListener {
                            presenter!!.setRecordingBitrate(3)
                            tv_bit_rate!!.text = "128000kbps"
                            popup.dismiss()
                        }
                    view.findViewById<View>(R.id.tv_bit_rate4)
                        .setOnClickListener {
                            presenter!!.setRecordingBitrate(4)
                            tv_bit_rate!!.text = "192000kbps"
                            popup.dismiss()
                        }
                }
            })
            .apply()
    }

    private fun initPermissionPop() {
        mPermissionPop = EasyPopup.create()
            .setContentView(this, R.layout.layout_permission)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.4f)
            .setOnViewListener(object : EasyPopup.OnViewListener {
                override fun initViews(view: View, popup: EasyPopup) {
                    view.findViewById<View>(R.id.pop_ceck_permission)
                        .setOnClickListener {
                            // Uses the non-short-circuit "and" so all four checks run and each
                            // missing permission starts its own request. The toast shows only when
                            // every check returns true at once.
                            if (checkStoragePermissionPlayback() and checkStoragePermissionImport() and checkRecordPermission() and checkStoragePermission()) {
                                Toast.makeText(
                                    this@SettingsActivity,
                                    "权限充足",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                            popup.dismiss()
                        }
                }
            })
            .apply()
    }

    private fun initOutputPathPop() {
        mOutputPathPop = EasyPopup.create()
            .setContentView(this, R.layout.layout_output_path)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .setDimValue(0.4f)
            .setOnViewListener(object : EasyPopup.OnViewListener {
                override fun initViews(view: View, popup: EasyPopup) {
                    view.findViewById<View>(R.id.tv_output_path_sd)
                        .setOnClickListener {
                            // Only the label changes, set to the path of the app directory from
                            // FileUtil.
                            tv_output_path!!.text = FileUtil.getAppDir(
                                this@SettingsActivity
                            ).path
                            popup.dismiss()
                        }
                }
            })
            .apply()
    }

    private fun initSampleRateSelector() {
    }

    /**
     * 检查权限
     */
    private fun checkStoragePermissionPlayback(): Boolean {
        // On API 23 and above, a missing all-files permission starts a request and returns false
        // right away; the empty result callback means the outcome is seen only on the next check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!XXPermissions.isGranted(
                    this,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
            ) {
                XXPermissions.with(this)
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request { permissions, all -> }
                return false
            }
        }
        return true
    }

    private fun checkRecordPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for the microphone with REQ_CODE_RECORD_AUDIO and returns false without waiting
            // for the answer.
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    REQ_CODE_RECORD_AUDIO
                )
                return false
            }
        }
        return true
    }

    private fun checkStoragePermissionImport(): Boolean {
        // Only checked when recordings are stored in the public directory; with private storage
        // this always returns true.
        if (presenter!!.isStorePublic && Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.M &&
            !XXPermissions.isGranted(
                this,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            XXPermissions.with(this)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .request { permissions, all -> }
            return false
        }
        return true
    }

    private fun checkStoragePermission(): Boolean {
        if (presenter!!.isStorePublic && Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.M &&
            !XXPermissions.isGranted(
                this,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            // Same condition as the import check, but it explains the need in a warning dialog
            // first and requests the permission only from the dialog's positive action.
            AndroidUtils.showDialog(this, R.string.warning, R.string.need_write_permission, {
                XXPermissions.with(this@SettingsActivity)
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request { permissions, all -> }
            }, null)
            return false
        }
        return true
    }

    /**
     * While recording, the bit rate, format and sample rate rows are disabled and a toast explains
     * why; otherwise all three are enabled. It runs once in onCreate, so a recording that starts
     * or stops later is not reflected.
     */
    private fun lockRowsWhileRecording() {
        if (AppApplication.isRecording()) {
            Toast
                .makeText(
                    this,
                    "录音时，采样速率，位速，格式等不可更改",
                    Toast.LENGTH_LONG
                )
                .show()
            findViewById<ConstraintLayout>(R.id.constrant_bit_rate).isEnabled = false
            findViewById<ConstraintLayout>(R.id.constrant_format_record).isEnabled = false
            findViewById<ConstraintLayout>(R.id.constrant_hz_rate).isEnabled = false
        } else {
            findViewById<ConstraintLayout>(R.id.constrant_bit_rate).isEnabled = true
            findViewById<ConstraintLayout>(R.id.constrant_format_record).isEnabled = true
            findViewById<ConstraintLayout>(R.id.constrant_hz_rate).isEnabled = true
        }
    }

    override fun onStart() {
        super.onStart()
        // Binding before loadSettings lets the presenter deliver the stored values through the
        // show callbacks below.
        presenter!!.bindView(this)
        presenter!!.loadSettings()
    }

    override fun onStop() {
        super.onStop()
        // Unbinds on every stop, so presenter calls made while the screen is hidden have no view
        // to reach.
        presenter?.unbindView()
    }

    override fun onDestroy() {
        // Undoes the four registrations made in initPresent before the activity is torn down.
        mLoginPresent?.unregisterCallback(this)
        mWeChatPresent?.unregisterCallback(this)
        mThirdlyLoginPresent?.unregisterCallback(this)
        mLogoutPresent?.unregisterCallback(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnRate -> rateApp()
            R.id.btn_back -> {
                // The presenter is released before finishing, as in onBackPressed, so the next
                // settings screen gets a new one from the injector.
                AppApplication.getInjector().releaseSettingsPresenter()
                finish()
            }
            else -> {}
        }
    }

    override fun onBackPressed() {
        // The super call finishes the activity first; releasing afterwards still clears the
        // injector's presenter.
        super.onBackPressed()
        AppApplication.getInjector().releaseSettingsPresenter()
    }

    /**
     * Tries the store app's scheme first and falls back to the web address when no activity
     * handles it.
     */
    fun rateApp() {
        try {
            startActivity(rateIntentForUrl("market://details"))
        } catch (e: ActivityNotFoundException) {
            startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
        }
    }

    private fun rateIntentForUrl(url: String): Intent {
        val intent: Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, applicationContext.packageName)))
        // NO_HISTORY with MULTIPLE_TASK keeps the store page out of this app's back stack. API 21
        // and above add NEW_DOCUMENT, and older versions use CLEAR_WHEN_TASK_RESET instead.
        var flags: Int = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        } else {
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        }
        intent.addFlags(flags)
        return intent
    }

    override fun showMessage(resId: Int) {
        Toast.makeText(applicationContext, resId, Toast.LENGTH_LONG).show()
    }

    override fun showError(resId: Int) {
        Toast.makeText(applicationContext, resId, Toast.LENGTH_LONG).show()
    }

    override fun showError(text: String) {
        Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).show()
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showRecordsCount(count: Int) {
    }

    override fun showTotalRecordsDuration(duration: String) {
    }

    override fun showAvailableSpace(space: String) {
    }

    override fun showStoreInPublicDir(inPublicDir: Boolean) {
    }

    override fun showKeepScreenOn(keepOn: Boolean) {
    }

    override fun showAskToRenameAfterRecordingStop(ask: Boolean) {
    }

    override fun showRecordInStereo(stereo: Boolean) {
    }

    override fun showRecordingSampleRate(sampleRate: Int) {
    }

    override fun showRecordingBitrate(bitrate: Int) {
    }

    override fun showRecordingFormat(format: Int) {
    }

    override fun hideBitrateSelector() {
    }

    override fun showAllRecordsDeleted() {
        Toast.makeText(applicationContext, R.string.all_records_deleted, Toast.LENGTH_LONG).show()
    }

    override fun showFailDeleteAllRecords() {
        Toast
            .makeText(
                applicationContext,
                R.string.failed_to_delete_all_records, Toast.LENGTH_LONG
            )
            .show()
    }

    /**
     * 1 ：单通道
     * 2：双通道
     */
    override fun showRecordChannel(channel: Int) {
        when (channel) {
            1 -> tv_channel!!.text = "单通道"
            2 -> tv_channel!!.text = "双通道"
            else -> tv_channel!!.text = "双通道"
        }
    }

    override fun showBitrateSelector() {
    }

    override fun showNamingFormat(format: Int) {
    }

    companion object {
        /**
         * This request code identifies the RECORD_AUDIO request made in checkRecordPermission.
         */
        val REQ_CODE_RECORD_AUDIO = 303

        private const val VERSION_UNAVAILABLE = "N/A"

        /**
         * SINGLE_TOP reuses an instance already at the top of the stack instead of stacking a
         * second settings screen.
         */
        fun getStartIntent(context: Context): Intent {
            val intent = Intent(context, SettingsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            return intent
        }
    }
}
