// Stand-in for me.jessyan.autosize.AutoSizeConfig (AndroidAutoSize, not served): holds the one
// setting the app makes; no screen adaptation is done, layouts keep their plain dp sizes.
package me.jessyan.autosize

class AutoSizeConfig private constructor() {
    /** Whether text ignores the system font scale. */
    var isExcludeFontScale: Boolean = false

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance(): AutoSizeConfig = instance
    }
}
