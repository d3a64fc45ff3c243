/*
 * Inflates activity_agreement and does nothing else; the layout itself carries the agreement text
 * from the user_agreement string resource.
 */
package com.ixravo.audiorecorder

import android.app.Activity
import android.os.Bundle

/** Shows the user agreement. */
class AgreementContentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
    }
}
