/*
 * Splits the settings screen into two sides. The View only displays values, messages and progress,
 * and the UserActionsListener reads and stores settings for it. The screen binds itself, calls
 * loadSettings to have the stored values pushed into the show methods, forwards each choice to a
 * setter and unbinds when it is done.
 */
package com.ixravo.audiorecorder.app.settings

interface SettingsContract {
    interface View {
        fun showMessage(resId: Int)
        fun showError(resId: Int)
        fun showError(text: String)
        fun showProgress()
        fun hideProgress()
        fun showRecordsCount(count: Int)
        fun showTotalRecordsDuration(duration: String)
        fun showAvailableSpace(space: String)
        fun showStoreInPublicDir(inPublicDir: Boolean)
        fun showKeepScreenOn(keepOn: Boolean)
        fun showAskToRenameAfterRecordingStop(ask: Boolean)
        fun showRecordInStereo(stereo: Boolean)
        fun showRecordingSampleRate(sampleRate: Int)
        fun showRecordingBitrate(bitrate: Int)
        fun showRecordingFormat(format: Int)
        fun hideBitrateSelector()
        fun showAllRecordsDeleted()
        fun showFailDeleteAllRecords()
        fun showRecordChannel(channel: Int)
        fun showBitrateSelector()
        fun showNamingFormat(format: Int)
    }

    interface UserActionsListener {
        val isRockRecord: Boolean
        val isFloat: Boolean
        val isStorePublic: Boolean
        fun bindView(view: View)
        fun unbindView()
        fun loadSettings()
        fun setIsRockRecord(rock: Boolean)
        fun setIsFloat(float: Boolean)
        /**
         * Takes the position picked in the popup, not the sample rate itself.
         */
        fun setSampleRate(index: Int)
        fun setRecordingBitrate(index: Int)
        fun setRecordingFormat(index: Int)
    }
}
