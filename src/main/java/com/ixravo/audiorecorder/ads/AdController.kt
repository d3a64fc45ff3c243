package com.ixravo.audiorecorder.ads

/** Stand-in: the ad service is not rebuilt here. Only the type the settings screen declares. */
class AdController
