/*
 * Holds one process-wide SharedPreferences and its Editor as mutable fields that start null and
 * must be assigned from outside before anything persists. Each getter reads one key and returns a
 * fixed default both when the key is absent and when prefs is still null, so reads never fail.
 * Each setter writes through the shared editor and calls apply; while editor is null the write is
 * silently dropped. The status values are kept as strings that default to "0", not as numbers.
 */
package app.database

import android.content.SharedPreferences

object AppPrefs {
    /**
     * Read by every getter; while it is null every getter returns its default.
     */
    @JvmField
    var prefs: SharedPreferences? = null
    /**
     * Assigned separately from prefs, so prefs can be set while this is still null and every
     * setter then does nothing; all setters reuse this one editor.
     */
    @JvmField
    var editor: SharedPreferences.Editor? = null

    /**
     * Exposes the same instance as prefs, read-only from Kotlin.
     */
    val sharedPreferences: SharedPreferences? get() = prefs

    fun getThemes(): Int {
        return prefs?.getInt("themes", 4) ?: 4
    }

    fun getLanguage(): String {
        return prefs?.getString("language", "en") ?: "en"
    }

    fun getLiveFormat(): String {
        return prefs?.getString("live_format", "") ?: ""
    }

    /**
     * The four category hide flags default to true, while hideLiveTv below defaults to false.
     */
    fun isHideAllSeriesCat(): Boolean {
        return prefs?.getBoolean("hideAllSeriesCat", true) ?: true
    }

    fun isHideAllLiveCat(): Boolean {
        return prefs?.getBoolean("hideAllLiveCat", true) ?: true
    }

    fun isHideAllMovieCat(): Boolean {
        return prefs?.getBoolean("hideAllMovieCat", true) ?: true
    }

    fun isHideParentalLockedCat(): Boolean {
        return prefs?.getBoolean("hideParentalLockedCat", true) ?: true
    }

    fun isHideLiveTv(): Boolean {
        return prefs?.getBoolean("hideLiveTv", false) ?: false
    }

    fun isSubTitleEnable(): Boolean {
        return prefs?.getBoolean("subTitleEnable", true) ?: true
    }

    fun isAutoPlay(): Boolean {
        return prefs?.getBoolean("auto_play", true) ?: true
    }

    fun isAutoBootEnabled(): Boolean {
        return prefs?.getBoolean("autoBootEnable", false) ?: false
    }

    /**
     * Key names are case-sensitive and mixed in style: the series keys start with a capital S and
     * the live and backdrop keys do not, so a writer must match each spelling exactly.
     */
    fun getSeriesDataStatus(): String {
        return prefs?.getString("SeriesDataStatus", "0") ?: "0"
    }

    fun getSeriesCatStatus(): String {
        return prefs?.getString("SeriesCatStatus", "0") ?: "0"
    }

    fun getLiveDataStatus(): String {
        return prefs?.getString("liveDataStatus", "0") ?: "0"
    }

    fun getLiveCatStatus(): String {
        return prefs?.getString("liveCatStatus", "0") ?: "0"
    }

    fun isMovieDataApiStatus(): Boolean {
        return prefs?.getBoolean("movieDataApiStatus", false) ?: false
    }

    fun getBackdropDataStatus(): String {
        return prefs?.getString("backdropDataStatus", "0") ?: "0"
    }

    fun setSeriesCatStatus(str: String?) {
        editor?.putString("SeriesCatStatus", str)
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value; a null str removes the key, and the getter then
        // falls back to "0".
        editor?.apply()
    }

    fun setSeriesDataStatus(str: String?) {
        editor?.putString("SeriesDataStatus", str)
        editor?.apply()
    }

    fun setLiveCatStatus(str: String?) {
        editor?.putString("liveCatStatus", str)
        editor?.apply()
    }

    fun setBackdropDataStatus(str: String?) {
        editor?.putString("backdropDataStatus", str)
        editor?.apply()
    }

    fun setLiveDataStatus(str: String?) {
        editor?.putString("liveDataStatus", str)
        editor?.apply()
    }

    fun setMovieDataApiStatus(status: Boolean) {
        editor?.putBoolean("movieDataApiStatus", status)
        editor?.apply()
    }

    fun setMovieCategoryApiStatus(status: Boolean) {
        editor?.putBoolean("movieCategoryApiStatus", status)
        editor?.apply()
    }

    fun getCatchupPlayerName(): String {
        return prefs?.getString("catchup_player_name", "Native Player") ?: "Native Player"
    }

    /**
     * The package name getters share the display default "Native Player" with the name getters.
     */
    fun getCatchupPlayerPackageName(): String {
        return prefs?.getString("catchup_player_package_name", "Native Player") ?: "Native Player"
    }

    fun getSeriesPlayerName(): String {
        return prefs?.getString("series_player_name", "Native Player") ?: "Native Player"
    }

    fun getSeriesPlayerPackageName(): String {
        return prefs?.getString("series_player_package_name", "Native Player") ?: "Native Player"
    }

    fun getMoviePlayerName(): String {
        return prefs?.getString("movie_player_name", "Native Player") ?: "Native Player"
    }

    fun getMoviePlayerPackageName(): String {
        // This key alone starts with a capital M.
        return prefs?.getString("Movie_player_package_name", "Native Player") ?: "Native Player"
    }

    fun getLivePlayerName(): String {
        return prefs?.getString("live_player_name", "Native Player") ?: "Native Player"
    }

    fun getLivePlayerPackageName(): String {
        return prefs?.getString("live_player_package_name", "Native Player") ?: "Native Player"
    }

    fun getEpgTimeShift(): String {
        // The key contains spaces; the shift is kept as a string and defaults to "0".
        return prefs?.getString("EPG Time Shift", "0") ?: "0"
    }

    fun getTimeFormat(): String {
        // The default is a 12-hour pattern with an AM/PM marker, so 14:05 formats as 02:05 PM.
        return prefs?.getString("time_format", "hh:mm a") ?: "hh:mm a"
    }
}
