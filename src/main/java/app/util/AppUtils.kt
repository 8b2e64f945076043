/*
 * Top-level helpers shared by the screens: leaving the session and re-importing, screen layout
 * checks, tolerant number parsing, EPG text and time shift, cache resets, parental filtering and
 * identity checks. The AppUtils object forwards a few of them under static names. Most helpers
 * read AppPrefs or SessionPrefs, whose prefs may be null, and fall back to a default then.
 * Process-wide values (isConnected, isReady, statusText and the category caches) are changed only
 * through these reset functions.
 */
package app.util

// Top-level helpers that the screens call (Java reaches them as app.util.AppUtilsKt).

/** Leaves the current profile: opens the profile list on a cleared back stack. */
fun logout(context: android.content.Context?) {
    // A null context does nothing, and the session is kept.
    context ?: return
    // The session (user, password, server) ends; the stored profiles stay for the list.
    app.database.SessionPrefs.clearAll()
    // NEW_TASK lets a non-activity context start it. CLEAR_TASK removes every existing activity,
    // so Back cannot return to the screens of the session that ended.
    context.startActivity(
        android.content.Intent(context, com.velbevel.devplayer.activities.MultiUserActivity::class.java)
            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )
}

/**
 * A separate JVM name is needed because this extension and the function above would both compile
 * to logout(Context).
 */
@JvmName("logoutContext")
fun android.content.Context?.logout() = logout(this)

/** Re-downloads content: mode "drop all" or "drop only movie|series|live" (spaces are ignored). */
fun startImport(activity: android.app.Activity?, mode: String) {
    activity ?: return
    // trim removes only leading and trailing spaces; the mode is otherwise passed unchanged in the
    // "mode" extra.
    activity.startActivity(
        android.content.Intent(activity, com.velbevel.devplayer.activities.ImportActivity::class.java)
            .putExtra("mode", mode.trim())
    )
}

/** True on Android 11 (API 30) and newer, where the scoped-storage rules apply. */
fun isAndroid11OrNewer(): Boolean =
    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R

/**
 * Landscape hides the status and navigation bars (immersive sticky); portrait shows them again
 * with the colorPrimaryDark status bar. Tablets keep their system bars. Same rules as
 * BaseActivity.applyFullScreen, for any activity.
 */
fun setFullScreen(orientation: Int, activity: android.app.Activity) {
    // Tablets return before any flag changes, so their window keeps whatever it had.
    if (isTablet(activity)) return
    val window = activity.window ?: return
    if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
        // FLAG_FULLSCREEN hides the status bar and the decor flags hide navigation.
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing the flags.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility =
            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    } else {
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Zero clears the hide flags set by the landscape branch.
        window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_VISIBLE
        val typedValue = android.util.TypedValue()
        // With resolveRefs true, data holds the colour itself. A theme without the attribute
        // leaves data at 0, which is fully transparent.
        activity.theme.resolveAttribute(com.player.classicoplu.R.attr.colorPrimaryDark, typedValue, true)
        window.statusBarColor = typedValue.data
    }
}

/**
 * The account's expiry date as "MMMM d, yyyy" (SessionPrefs "expdate" holds the panel's epoch
 * seconds); N/A when the panel gave none (unlimited) or it is not a number.
 */
fun getExpiryDate(context: android.content.Context): String {
    // A missing, empty or non-numeric expdate, or null prefs, all give N/A.
    val seconds = app.database.SessionPrefs.prefs?.getString("expdate", "")?.toLongOrNull()
        ?: return context.getString(com.player.classicoplu.R.string.n_a)
    // Seconds times 1000 gives the milliseconds Date expects. Locale.US fixes English month names,
    // and the device time zone decides the day shown.
    return java.text.SimpleDateFormat("MMMM d, yyyy", java.util.Locale.US).format(java.util.Date(seconds * 1000L))
}

/**
 * The players' shared "closed" flag: false while a player screen is open, set back to true when it
 * closes (a pending channel list or next-item prompt is not shown once it is true).
 */
var isConnected: Boolean = true

// ---- helpers added by area util ----

/** Context of the running app (AppActivity), for helpers called without one. */
private val appCtx: android.content.Context get() = com.velbevel.devplayer.activities.AppActivity.appContext

/** A string resource of the app. */
fun getAppString(resId: Int): String = appCtx.getString(resId)

/** Large or extra-large screens count as tablets. */
fun isTablet(context: android.content.Context): Boolean =
    (context.resources.configuration.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >=
        android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE

@JvmName("isTabletExt")
fun android.content.Context.isTablet(): Boolean = isTablet(this)

/**
 * A property form for Kotlin callers that write context.isTablet.
 */
val android.content.Context.isTablet: Boolean @JvmName("isTabletProp") get() = isTablet(this)

fun isLandscape(context: android.content.Context): Boolean =
    context.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

@JvmName("isLandscapeExt")
fun android.content.Context.isLandscape(): Boolean = isLandscape(this)

val android.content.Context.isLandscape: Boolean @JvmName("isLandscapeProp") get() = isLandscape(this)

/** Base grid columns: 4 on tablets, 3 on phones in landscape, 2 on phones in portrait. */
fun getColumnCount(context: android.content.Context): Int =
    if (isTablet(context)) 4 else if (isLandscape(context)) 3 else 2

@JvmName("getColumnCountExt")
fun android.content.Context.getColumnCount(): Int = getColumnCount(this)

/** The current login is an M3U playlist (login_type "xtream code m3u"), not a panel account. */
fun isM3uLoginType(): Boolean =
    app.database.AppPrefs.prefs?.getString("login_type", "") == "xtream code m3u"

fun hideKeyboard(context: android.content.Context?, view: android.view.View?) {
    // Either argument null does nothing.
    if (context == null || view == null) return
    (context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager)
        ?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Null becomes an empty Spanned; legacy mode separates block elements with blank lines.
 */
fun htmlToSpanned(html: String?): android.text.Spanned =
    androidx.core.text.HtmlCompat.fromHtml(html ?: "", androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * Trims, then parses; null, empty, decimal or out-of-range text gives 0. For example, " 42 " gives
 * 42 and "4.2" gives 0.
 */
fun parseIntSafe(value: String?): Int = value?.trim()?.toIntOrNull() ?: 0

/**
 * Same rule for Long; text too large for an Int still parses here.
 */
fun parseLongSafe(value: String?): Long = value?.trim()?.toLongOrNull() ?: 0L

/**
 * Same rule for Float, so "4.2" gives 4.2f here.
 */
fun parseFloatSafe(value: String?): Float = value?.trim()?.toFloatOrNull() ?: 0f

@JvmName("parseFloatSafeExt")
fun String?.parseFloatSafe(): Float = parseFloatSafe(this)

fun integerToFloat(value: Int): Float = value.toFloat()

fun integerToLong(value: Int): Long = value.toLong()

/** Base64 text (the panel's EPG titles and descriptions) to UTF-8; text that is not Base64 is returned as it is. */
fun decodeBase64Text(text: String?): String {
    // Null or empty returns "" without trying to decode.
    if (text.isNullOrEmpty()) return ""
    return try {
        // Decoded bytes are read as UTF-8. Invalid characters or padding throw
        // IllegalArgumentException, and the caught exception returns the input. Plain text that
        // happens to be valid Base64 is decoded anyway.
        String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        text
    }
}

@JvmName("decodeBase64TextExt")
fun String?.decodeBase64Text(): String = decodeBase64Text(this)

/** A server address ending in "/", so paths like "player_api.php" can be appended. */
fun normalizeServerUrl(url: String?): String {
    val u = url?.trim().orEmpty()
    return if (u.isEmpty() || u.endsWith("/")) u else "$u/"
}

/** The device identity sent with an activation code (see getDeviceMacAddress). */
fun generateMacAddress(context: android.content.Context): String = getDeviceMacAddress(context)

/** The user's EPG time shift ("EPG Time Shift": hours such as "-2", "+1" or "1:30") in milliseconds. */
fun getEpgTimeShiftMillis(): Long {
    // A missing pref, or null prefs, gives "0". A leading "+" is dropped before the sign is
    // checked.
    val s = app.database.AppPrefs.prefs?.getString("EPG Time Shift", "0")?.trim()?.removePrefix("+") ?: "0"
    return try {
        val neg = s.startsWith("-")
        // For example, "-1:30" gives neg true and parts ["1", "30"], then 60 + 30 = 90 minutes,
        // and 90 × 60000 = -5400000 ms. A part that is not a number counts as 0, so "2h" gives no
        // shift.
        val parts = s.removePrefix("-").split(":")
        val minutes = (parts[0].toDoubleOrNull() ?: 0.0) * 60 + (parts.getOrNull(1)?.toDoubleOrNull() ?: 0.0)
        ((if (neg) -minutes else minutes) * 60_000).toLong()
    } catch (e: Exception) {
        0L
    }
}

/** Same check as AppActivity's preferences gate, on the running package. */
fun checkNetworkConnected(): Boolean = NetworkChecker.isNetworkAvailable()

/** The window background colour of the current theme (android:colorBackground). */
fun getThemeBackgroundColor(context: android.content.Context): Int {
    val typedValue = android.util.TypedValue()
    // With resolveRefs true, data holds the colour. A theme without the attribute leaves data at
    // 0.
    context.theme.resolveAttribute(android.R.attr.colorBackground, typedValue, true)
    return typedValue.data
}

/** Filled star for a favourite, empty star otherwise. */
fun android.widget.ImageView?.setFavoriteIcon(isFavourite: Boolean) {
    // Uses the platform's star drawables; a null view does nothing.
    this?.setImageResource(if (isFavourite) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
}

/**
 * Delegates to BackupHelper.loadImage with the same nullable arguments.
 */
fun loadImage(context: android.content.Context?, url: String?, imageView: android.widget.ImageView?) =
    BackupHelper.loadImage(context, url, imageView)

/** The sort-preference key (QueryBuilder.getSortPreference / SortUtils) of a type's category list. */
fun getCategoryKey(type: String?): String = when (type) {
    "live", "radio", "tv_archive" -> "live_category"
    "movie" -> "movie_category"
    "series" -> "series_category"
    "playlist" -> "playlist_category"
    else -> type.orEmpty()
}

@JvmName("getCategoryKeyExt")
fun String?.getCategoryKey(): String = getCategoryKey(this)

/** Forgets the cached category list of one content type, so the next screen reads the database. */
fun clearCacheForType(type: String?) {
    // Only these three caches are cleared. "tv_archive", "playlist" and any other type clear
    // nothing.
    when (type) {
        "movie" -> app.cache.MovieCache.categoryList = null
        "series" -> app.cache.SeriesCategoryCache.categoryList = null
        "live", "radio" -> app.cache.LiveCache.categoryList = null
    }
}

/** Forgets every cached category list. */
fun clearCacheObjects() {
    app.cache.LiveCache.categoryList = null
    app.cache.MovieCache.categoryList = null
    app.cache.SeriesCategoryCache.categoryList = null
}

/** Drops the in-memory content of the previous account (cached lists, series state). */
fun clearAllData() {
    // Resetting isReady and statusText stops a series of the previous account from counting as
    // loaded.
    clearCacheObjects()
    isReady = false
    statusText = ""
}

/** Resets the in-memory state after the session changed, so screens reload from the new account. */
fun resetAllData() {
    // Unlike clearAllData, this leaves isReady and statusText alone and sets isConnected back to
    // true, its value while no player is open.
    clearCacheObjects()
    isConnected = true
}

/** Set once the episodes of series [statusText] have been loaded (SeriesDetailActivity). */
@JvmField
var isReady: Boolean = false

/**
 * The series that isReady refers to; empty when none.
 */
@JvmField
var statusText: String = ""

/** The current user's parental-locked categories (ids), empty when none or unreadable. */
private fun lockedCategoryIds(): Set<String?> =
    app.database.ParentalControlDb.getInstance().getCategories("", false)?.map { it.categoryId }?.toSet() ?: emptySet()

/** Removes parental-locked categories when "hide locked categories" is on (or [force]). */
fun removeExcludedCategories(
    categories: ArrayList<com.velbevel.devplayer.models.CategoryModel>,
    type: String?,
    force: Boolean
): ArrayList<com.velbevel.devplayer.models.CategoryModel> {
    // force skips only the setting check; the lock list is still read.
    if (!force && !app.database.AppPrefs.isHideParentalLockedCat()) return categories
    val locked = lockedCategoryIds()
    // With no locked ids the same list object is returned; otherwise a new filtered list.
    if (locked.isEmpty()) return categories
    return ArrayList(categories.filter { it.categoryId !in locked })
}

/** Removes streams of parental-locked categories when "hide locked categories" is on. */
fun removeHiddenStreams(
    context: android.content.Context,
    streams: ArrayList<com.velbevel.devplayer.models.StreamDataModel>,
    type: String?
): ArrayList<com.velbevel.devplayer.models.StreamDataModel> {
    if (!app.database.AppPrefs.isHideParentalLockedCat()) return streams
    // Opens a ParentalControlDb with the given context, while removeExcludedCategories uses
    // getInstance().
    val locked = app.database.ParentalControlDb(context).getCategories("", false)?.map { it.categoryId }?.toSet()
    // A null or empty lock list returns the input list itself, not a copy.
    if (locked.isNullOrEmpty()) return streams
    return ArrayList(streams.filter { it.categoryId !in locked })
}

/** Letter positions (a=1 ... z=26) of a lower-case name, joined: the form "app_sorting" is stored in. */
fun buildSortKey(name: String): String =
    name.lowercase(java.util.Locale.US).filter { it in 'a'..'z' }.map { it - 'a' + 1 }.joinToString("")

/** Package identity: the stored "endpart" belongs to this package and the "app_sorting" key matches. */
fun isAppIdentityValid(): Boolean =
    "com.player.classicoplu".contains(app.database.SessionPrefs.prefs?.getString("endpart", "classicoplu") ?: "classicoplu") &&
        DialogHelper.isAppValid()

/** Local playback gate (same identity check). */
fun canPlay(): Boolean = isAppIdentityValid()

/** Playback gate of StreamLauncher.playOrCast (same identity check). */
fun isPlaybackAllowed(): Boolean = isAppIdentityValid()

/** Opens this app's page in the system settings (to grant a refused permission). */
fun openAppSettings(context: android.content.Context?) {
    context ?: return
    try {
        // The "package:" URI opens this app's details page. NEW_TASK lets a non-activity context
        // start it.
        context.startActivity(
            android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", context.packageName, null))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (e: Exception) {
        // A failure only prints the stack trace, so the user stays where they were.
        e.printStackTrace()
    }
}

/** Opens this app in the Play Store app, or on the Play Store web page when there is no store app. */
fun openPlayStore(context: android.content.Context?) {
    context ?: return
    val id = context.packageName
    try {
        // The market scheme needs a store app. Without one, ActivityNotFoundException leads to the
        // web address below.
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=$id")).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: android.content.ActivityNotFoundException) {
        try {
            context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=$id")).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e2: Exception) {
            // If the web fallback fails too, for example with no browser, only the stack trace is
            // printed and nothing opens.
            e2.printStackTrace()
        }
    }
}

/** The same helpers for callers that write AppUtils.x (Java and Kotlin). */
object AppUtils {
    @JvmStatic fun canPlay(): Boolean = app.util.canPlay()
    @JvmStatic fun clearAllData() = app.util.clearAllData()
    @JvmStatic fun parseIntSafe(value: String?): Int = app.util.parseIntSafe(value)
    /**
     * Another name for parseIntSafe, so it returns 0 instead of throwing.
     */
    @JvmStatic fun parseInt(value: String?): Int = app.util.parseIntSafe(value)
    /**
     * Forwards to the Activity extension applyAppTheme.
     */
    @JvmStatic fun applyAppTheme(activity: android.app.Activity) = activity.applyAppTheme()
    /**
     * Applies removeHiddenStreams, so the same list comes back when nothing is hidden.
     */
    @JvmStatic fun filterStreams(
        context: android.content.Context,
        streams: ArrayList<com.velbevel.devplayer.models.StreamDataModel>,
        type: String?
    ): ArrayList<com.velbevel.devplayer.models.StreamDataModel> = removeHiddenStreams(context, streams, type)
}
