/*
 * Persists app settings through Kotpref under a fixed preference file name: a one-shot
 * first-launch flag, a detail counter and an app-time total, each public property reading and
 * writing a private stored field.
 */
package com.solvilin.english.english_idioms_in_use.util

import com.chibatching.kotpref.KotprefModel

object Preferences : KotprefModel() {
    override val kotprefName = "english_idioms_in_use_prefs"

    /**
     * Defaults to true, so the first read after a fresh install or cleared data reports a first
     * launch.
     */
    private var _isFirstLaunch by booleanPref(true)

    // Returns true only on the first read, then clears the stored flag.
    val firstLaunch: Boolean
        get() {
            val value = _isFirstLaunch
            if (value) {
                _isFirstLaunch = false
            }
            return value
        }


    private var _detailCount by intPref(0)
    var detailCount
        get() = _detailCount
        set(value) {
            _detailCount = value
        }

    private var _timeInApp by longPref(0)
    var timeInApp
        get() = _timeInApp
        set(value) {
            _timeInApp = value
        }
}
