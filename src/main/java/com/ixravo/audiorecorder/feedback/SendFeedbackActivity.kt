/*
 * Collects feedback text and, when it is not blank, builds a mail intent with a subject and a
 * body, offering it through a chooser.
 */
package com.ixravo.audiorecorder.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.ixravo.audiorecorder.R

/** Takes the user's feedback and hands it to a mail app. */
class SendFeedbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<View>(R.id.btn_send).setOnClickListener {
            // Trimming makes a whitespace-only entry count as empty.
            val text = findViewById<EditText>(R.id.et_feedback).text.toString().trim()
            if (text.isEmpty()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
            } else {
                // ACTION_SENDTO with a mailto URI lets only mail apps answer the intent.
                val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@recorder.example"))
                    .putExtra(Intent.EXTRA_SUBJECT, "意见反馈").putExtra(Intent.EXTRA_TEXT, text)
                startActivity(Intent.createChooser(mail, "发送反馈"))
            }
        }
    }
}
