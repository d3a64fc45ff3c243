package com.ixravo.audiorecorder

import android.app.Activity

class AgreementContentActivity : Activity()
