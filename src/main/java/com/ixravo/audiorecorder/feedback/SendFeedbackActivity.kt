package com.ixravo.audiorecorder.feedback

import android.app.Activity

class SendFeedbackActivity : Activity()
