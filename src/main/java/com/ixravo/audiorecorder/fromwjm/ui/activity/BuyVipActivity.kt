package com.ixravo.audiorecorder.fromwjm.ui.activity

import android.app.Activity

class BuyVipActivity : Activity()
