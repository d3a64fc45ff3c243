/*
 * Offers VIP and checks user_info for a login before buying. For a logged-in user, the stored id
 * goes to BillingService and the result is toasted. Otherwise the buy_pager flag is set, the login
 * screen opens and this screen closes, and LoginActivity reopens the offer after a login.
 */
package com.ixravo.audiorecorder.fromwjm.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.ixravo.audiorecorder.R
import com.ixravo.audiorecorder.server.BillingService

/** The VIP offer. Buying needs a login: without one, the login screen opens and goes on to this offer. */
class BuyVipActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_vip)
        findViewById<View>(R.id.btn_buy).setOnClickListener {
            val user = getSharedPreferences("user_info", MODE_PRIVATE)
            if (user.getBoolean("isLogin", false)) {
                val paid = BillingService.purchase(user.getString("id", "")!!)
                Toast.makeText(this, if (paid) "支付成功" else "支付未完成", Toast.LENGTH_SHORT).show()
            } else {
                getSharedPreferences("buy_pager_sp", MODE_PRIVATE).edit().putBoolean("buy_pager", true).apply()
                startActivity(Intent(this, LoginActivity::class.java))
                // Closing here keeps a stale copy of the offer from sitting under the fresh one
                // that LoginActivity starts.
                finish()
            }
        }
    }
}
