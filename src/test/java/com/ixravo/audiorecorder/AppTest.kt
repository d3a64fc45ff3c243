/*
 * Drives the settings screen and the screens it opens under Robolectric. The tests check what each
 * tap stores in SharedPreferences, which activity or service it starts, and what the screen shows.
 * Logins come either straight from storeLogin or through the real login screen and presenters, so
 * both paths feed the same header.
 */
package com.ixravo.audiorecorder

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ixravo.audiorecorder.app.settings.SettingsActivity
import com.ixravo.audiorecorder.fromwjm.ui.activity.LoginActivity
import com.ixravo.audiorecorder.fromwjm.present.impl.LoginPresentImpl
import com.ixravo.audiorecorder.service.SmartViewService
import com.ixravo.audiorecorder.util.FileUtil
import com.tamsiree.rxui.view.dialog.RxDialogSureCancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read fresh on each access, under the same user_info name that UserInfoSPUtil uses, so
     * assertions see what the code under test wrote.
     */
    private val user get() = app.getSharedPreferences("user_info", 0)

    /**
     * Builds SettingsActivity from its own start intent and runs it to resumed, so each call gives
     * a new screen that reads the current prefs.
     */
    private fun open(): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, SettingsActivity.getStartIntent(app)).setup().get()

    @Suppress("UNCHECKED_CAST")
    private fun start(i: Intent) = Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * Pops the next intent the activity started, in order; each call consumes one.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity
    private fun Activity.logIn() {
        type(R.id.et_account, "amy")
        type(R.id.et_password, "pw")
        click(R.id.btn_login)
    }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Taps a row, expects its popup to be showing, taps one item in it and expects that choice to
     * close the popup.
     */
    private fun SettingsActivity.pop(row: Int, item: Int) {
        click(row)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(item).performClick()
        assertFalse(popup.isShowing)
    }
    /**
     * Compares the resource id the header icon was created from, which tells the logged-in and
     * logged-out icons apart.
     */
    private fun icon(a: SettingsActivity) = shadowOf(a.findViewById<ImageView>(R.id.iv_login).drawable).createdFromResId
    /**
     * Writes the same keys saveUserInfo writes. The time defaults to now, and passing 0 makes the
     * login far older than the 30-day limit.
     */
    private fun storeLogin(id: String, vip: Int, time: Long = System.currentTimeMillis()) = user.edit()
        .putBoolean("isLogin", true).putString("id", id).putInt("vip_level", vip).putString("vip_time", "2027-01-01")
        .putLong("login_time", time).commit()
    private fun sure() = (ShadowDialog.getLatestDialog() as RxDialogSureCancel).sureView.performClick()

    @After
    fun reset() {
        AppApplication.recording = false
        AppApplication.injector.releaseSettingsPresenter()
    }

    @Test
    fun launcherStartsWithStoredSettingsAndLoggedOutHeader() {
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, SettingsActivity.getStartIntent(app).flags)
        assertEquals(SettingsActivity::class.java.name, app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
        val a = open()
        assertTrue(app is AppApplication)
        assertEquals("立即登录", a.text(R.id.tv_login_id))
        assertEquals(R.mipmap.icon_no_login, icon(a))
        assertEquals("44100hz", a.text(R.id.tv_hz_rate))
        assertEquals("128000kbps", a.text(R.id.tv_bit_rate))
        assertEquals("双通道", a.text(R.id.tv_channel))
        assertTrue(a.findViewById<View>(R.id.constrant_hz_rate).isEnabled)
        assertTrue(a.aboutContent.toString().contains("1.0"))
    }

    @Test
    fun headerShowsStoredLoginVipAndExpiry() {
        storeLogin("u1", 2)
        val a = open()
        assertEquals("u1", a.text(R.id.tv_login_id))
        assertEquals("VIP等级：2  有效期：2027-01-01", a.text(R.id.tv_login_tip))
        assertEquals(R.mipmap.icon_login, icon(a))
        storeLogin("u1", 0)
        assertEquals("您还不是VIP", open().text(R.id.tv_login_tip))
        storeLogin("u1", 0, 0)
        assertEquals("立即登录", open().text(R.id.tv_login_id))
        assertEquals("身份登录已过期", toast())
        assertFalse(user.getBoolean("isLogin", false))
    }

    @Test
    fun recordingLocksFormatRows() {
        AppApplication.recording = true
        val a = open()
        assertEquals("录音时，采样速率，位速，格式等不可更改", toast())
        for (id in listOf(R.id.constrant_bit_rate, R.id.constrant_format_record, R.id.constrant_hz_rate))
            assertFalse(a.findViewById<View>(id).isEnabled)
        assertTrue(a.findViewById<View>(R.id.constrant_channel).isEnabled)
    }

    @Test
    fun popupsStoreTheirChoice() {
        val a = open()
        a.pop(R.id.constrant_section_record, R.id.tv_open)
        a.pop(R.id.constrant_hz_rate, R.id.tv_position0)
        a.pop(R.id.constrant_bit_rate, R.id.tv_bit_rate4)
        a.pop(R.id.constrant_channel, R.id.tv_channel_single)
        a.pop(R.id.constrant_format_record, R.id.tv_wav)
        a.pop(R.id.constrant_output_path, R.id.tv_output_path_sd)
        assertEquals("wav", a.text(R.id.tv_format_record))
        assertEquals(1, AppApplication.injector.providePrefs().format)
        assertEquals(FileUtil.getAppDir(a).path, a.text(R.id.tv_output_path))
        val b = open()
        assertEquals("8000hz", b.text(R.id.tv_hz_rate))
        assertEquals("192000kbps", b.text(R.id.tv_bit_rate))
        assertEquals("单通道", b.text(R.id.tv_channel))
    }

    @Test
    fun checkPermissionsRequestsMissingOnesElseSaysEnough() {
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val a = open()
        a.pop(R.id.constrant_check_permission, R.id.pop_ceck_permission)
        assertTrue(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION in listOf(a.next().action, a.next().action))
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        a.pop(R.id.constrant_check_permission, R.id.pop_ceck_permission)
        assertEquals("权限充足", toast())
    }

    @Test
    fun switchesAreSavedAndDriveTheFloatWindow() {
        val a = open()
        val presenter = AppApplication.getInjector().provideSettingsPresenter()
        a.click(R.id.sw_rock)
        assertTrue(presenter.isRockRecord)
        a.click(R.id.sw_suspention)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, a.next().action)
        assertTrue(presenter.isFloat)
        a.click(R.id.sw_suspention)
        assertEquals(SmartViewService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(presenter.isFloat)
        ShadowSettings.setCanDrawOverlays(true)
        a.click(R.id.sw_suspention)
        assertEquals(SmartViewService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun loginRowOpensLoginOrSignsOut() {
        app.getSharedPreferences("buy_pager_sp", 0).edit().putBoolean("buy_pager", true).commit()
        val a = open()
        a.click(R.id.rl_login)
        assertEquals(LoginActivity::class.java.name, a.next().component!!.className)
        assertFalse(app.getSharedPreferences("buy_pager_sp", 0).getBoolean("buy_pager", true))
        storeLogin("u1", 0)
        val b = open()
        b.click(R.id.rl_login)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        sure()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("立即登录", b.text(R.id.tv_login_id))
        assertFalse(user.getBoolean("isLogin", false))
    }

    @Test
    fun cancelAccountNeedsLoginAndTheServersOk() {
        open().click(R.id.rl_logout)
        assertEquals("您还没有登录", toast())
        storeLogin("ghost", 0)
        val a = open()
        a.click(R.id.rl_logout)
        sure()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(user.getBoolean("isLogin", false))
        LoginPresentImpl.toLogin("u1", "pw")
        val b = open()
        b.click(R.id.rl_logout)
        sure()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("立即登录", b.text(R.id.tv_login_id))
        assertFalse(user.getBoolean("isLogin", false))
        assertEquals("注销成功！", toast())
    }

    @Test
    fun agreementPrivacyAndServiceOpenTheirPages() {
        val a = open()
        a.click(R.id.yonghuxiyi)
        val agreement = start(a.next()).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(app.getString(R.string.user_agreement), (agreement.getChildAt(0) as TextView).text.toString())
        a.click(R.id.yinsizhengce)
        assertEquals("https://privacy.example/policy.html", shadowOf(start(a.next()).findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        a.click(R.id.onlineService)
        assertEquals(Intent.ACTION_VIEW, a.next().action)
        shadowOf(app).checkActivities(true)
        a.click(R.id.onlineService)
        assertTrue(a.next().getStringExtra("url")!!.startsWith("https://kefu.example/"))
    }

    @Test
    fun loginsReachTheSettingsHeaderAndAreStored() {
        val dead = Robolectric.buildActivity(SettingsActivity::class.java).setup().destroy().get()
        val deadLogin = Robolectric.buildActivity(LoginActivity::class.java).setup().destroy().get()
        val s = open()
        s.click(R.id.rl_login)
        val l = start(s.next())
        l.click(R.id.btn_login)
        assertEquals("登录失败，请检查账号和密码", toast())
        assertFalse(l.isFinishing)
        l.logIn()
        assertTrue(l.isFinishing)
        assertEquals("amy", s.text(R.id.tv_login_id))
        assertEquals("立即登录", dead.text(R.id.tv_login_id))
        assertFalse(deadLogin.isFinishing)
        assertEquals("您还不是VIP", s.text(R.id.tv_login_tip))
        assertEquals("amy", user.getString("id", ""))
        // Each round signs out first, because a logged-in login row asks to sign out instead of
        // opening the login screen.
        for ((button, id) in listOf(R.id.btn_wechat to "wx_amy", R.id.btn_thirdly to "third_amy")) {
            s.click(R.id.rl_login)
            sure()
            s.click(R.id.rl_login)
            start(s.next()).apply { type(R.id.et_account, "amy") }.click(button)
            assertEquals(id, s.text(R.id.tv_login_id))
        }
    }

    @Test
    fun buyingVipNeedsLoginThenAnswersUnpaid() {
        val s = open()
        s.click(R.id.iv_vip_bg)
        val buy = start(s.next())
        buy.click(R.id.btn_buy)
        val l = start(buy.next())
        l.logIn()
        start(l.next()).click(R.id.btn_buy)
        assertEquals("支付未完成", toast())
    }

    @Test
    fun feedbackIsMailedUnlessEmpty() {
        val s = open()
        s.click(R.id.constrant_feedback)
        val f = start(s.next())
        f.click(R.id.btn_send)
        assertEquals("请输入反馈内容", toast())
        f.type(R.id.et_feedback, "好用")
        f.click(R.id.btn_send)
        val mail = f.next().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("好用", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun filingNumberFollowsChannelAndOpensItsPage() {
        assertEquals("粤ICP备18161391号-10A", open().text(R.id.appBeiAn))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("UMENG_CHANNEL", "_vivo") }
        val a = open()
        assertEquals("粤ICP备18161391号-19A", a.text(R.id.appBeiAn))
        a.click(R.id.appBeiAn)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", a.next().dataString)
    }

    @Test
    fun rateOpensTheMarket() {
        val a = open()
        a.click(R.id.btnRate)
        val i = a.next()
        assertEquals("market://details?id=" + app.packageName, i.dataString)
        assertTrue(i.flags and Intent.FLAG_ACTIVITY_NO_HISTORY != 0)
    }

    @Test
    fun backButtonAndKeyReleaseThePresenter() {
        val a = open()
        val first = AppApplication.getInjector().provideSettingsPresenter()
        a.click(R.id.btn_back)
        assertTrue(a.isFinishing)
        val second = AppApplication.getInjector().provideSettingsPresenter()
        assertTrue(first !== second)
        val b = open()
        b.onBackPressed()
        assertTrue(b.isFinishing)
        assertTrue(second !== AppApplication.getInjector().provideSettingsPresenter())
    }

    @Test
    fun presenterViewCallsShowToastsAndChannel() {
        val a = open()
        a.showError("boom")
        assertEquals("boom", toast())
        a.showAllRecordsDeleted()
        assertEquals(app.getString(R.string.all_records_deleted), toast())
        a.showRecordChannel(1)
        assertEquals("单通道", a.text(R.id.tv_channel))
        a.showRecordChannel(0)
        assertEquals("双通道", a.text(R.id.tv_channel))
    }
}
