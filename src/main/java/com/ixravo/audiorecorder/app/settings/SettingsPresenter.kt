/*
 * Keeps no settings of its own: every getter reads Prefs at call time and every setter writes
 * straight through, so values outlive the screen. The view is held only between bindView and
 * unbindView, and loadSettings does nothing while no view is bound.
 */
package com.ixravo.audiorecorder.app.settings

import com.ixravo.audiorecorder.Prefs

/** Stores the choices made on the settings screen; a popup's index picks the value its label shows. */
class SettingsPresenter(private val prefs: Prefs) : SettingsContract.UserActionsListener {
    private var view: SettingsContract.View? = null
    override val isRockRecord get() = prefs.rockRecord
    override val isFloat get() = prefs.float
    override val isStorePublic get() = prefs.storePublic

    override fun bindView(view: SettingsContract.View) {
        this.view = view
    }

    override fun unbindView() {
        view = null
    }

    override fun loadSettings() {
        view?.run {
            showRecordingSampleRate(prefs.sampleRate)
            showRecordingBitrate(prefs.bitrate)
            showRecordingFormat(prefs.format)
            showStoreInPublicDir(prefs.storePublic)
        }
    }

    override fun setIsRockRecord(rock: Boolean) {
        prefs.rockRecord = rock
    }

    override fun setIsFloat(float: Boolean) {
        prefs.float = float
    }

    override fun setSampleRate(index: Int) {
        // Index into SAMPLE_RATES: 0 gives 8000 and 3 gives 44100, the Prefs default; an index
        // outside 0 to 4 throws.
        prefs.sampleRate = SAMPLE_RATES[index]
    }

    override fun setRecordingBitrate(index: Int) {
        prefs.bitrate = BITRATES[index]
    }

    override fun setRecordingFormat(index: Int) {
        // The format keeps the popup index itself; picking wav stores 1.
        prefs.format = index
    }

    companion object {
        private val SAMPLE_RATES = intArrayOf(8000, 16000, 32000, 44100, 48000)
        private val BITRATES = intArrayOf(24000, 48000, 96000, 128000, 192000)
    }
}
