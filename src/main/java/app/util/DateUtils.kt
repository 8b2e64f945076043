/*
 * Converts compact and server timestamp strings to epoch millis, formats the current time and
 * stored times for display, measures how much of a time span is left, and checks storage
 * permissions for four player activities. Display patterns come from the "time_format" preference
 * and fall back to "hh:mm a". Server times and getProgressPercent both add
 * getEpgTimeShiftMillis(), so the two values sit on the same shifted clock. Most helpers catch
 * their own exceptions and return 0, an empty string or false instead of throwing.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.database.AppPrefs
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.player.classicoplu.R
import compat.ResourceHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads the first 14 characters as yyyyMMddHHmmss in UTC, then subtracts an offset parsed from the
 * tail so the result is UTC millis. Example: for "yyyyMMddHHmmss +0130" (length 20), index 15 is
 * '+', so hours come from indexes 16..17 ("01", 60 min) and minutes from index 18 on ("30"). That
 * gives 90 minutes, so 5,400,000 ms are subtracted. Null input or any parse failure returns 0.
 */
fun parseTimestamp(timestamp : String?): Long {
    var timestampMillis: Long = 0
    try {
        if (timestamp != null) {
            var timezoneInMin = 0
            var timeStampLen = timestamp.length
            if (timeStampLen >= 18) {
                // When index 15 is not '+', the slice starts at 15, so a '-' sign is kept and
                // toInt() yields a negative hour count.
                val plus_or_minus_index = if (timestamp[15] == '+') 16 else 15
                timezoneInMin = timestamp.substring(plus_or_minus_index, 18).toInt() * 60
            }
            if (timeStampLen >= 19) {
                timezoneInMin += timestamp.substring(18).toInt()
            }
            val timestampFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
            timestampFormat.timeZone = TimeZone.getTimeZone("UTC")
            timestampMillis = timestampFormat.parse(timestamp.substring(0, 14)).time
            // The offset is subtracted because local time equals UTC plus the offset. A string
            // shorter than 18 characters is treated as already UTC.
            timestampMillis -= (timezoneInMin * 60 * 1000).toLong()
        }
    } catch (ex: NumberFormatException) {
        ex.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return timestampMillis
}
fun getCurrentDate(): String {
    val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
    return try {
        dateFormat.format(Calendar.getInstance().time)
    } catch (e: ParseException) {
        e.printStackTrace()
        ""
    }
}

fun getCurrentCompactTimestamp(): String {
    return try {
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyMMddHHmmss", Locale.getDefault())
        dateFormat.format(calendar.time)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
fun getCurrentTimeFormatted(): String {
    // A null prefs store and a missing key both fall back to "hh:mm a". A stored pattern that
    // SimpleDateFormat rejects throws inside the try and yields an empty string.
    val timeFormat = AppPrefs.prefs?.getString("time_format", "hh:mm a") ?: "hh:mm a"
    return try {
        val dateFormat = SimpleDateFormat(timeFormat, Locale.getDefault())
        dateFormat.format(Calendar.getInstance().time)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun formatDateDayMonthYear(dateString: String): String {
    return try {
        val inputDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val outputDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val date = inputDateFormat.parse(dateString)
        outputDateFormat.format(date)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Parses "yyyy-MM-dd HH:mm:ss" as UTC and moves it onto the same shifted clock that
 * getProgressPercent reads. Null, empty and unparsable input all return 0.
 */
fun parseServerDateTime(dateString: String?): Long {
    if (dateString.isNullOrEmpty()) return 0

    return try {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        formatter.timeZone = java.util.TimeZone.getTimeZone("UTC")
        val date = formatter.parse(dateString)
        val utcMillis = date?.time ?: 0L

        // Add 3 hours, then the EPG time shift
        utcMillis + (3 * 60 * 60 * 1000) + getEpgTimeShiftMillis()
    } catch (e: Exception) {
        0
    }
}


/**
 * Returns the percentage of the span still left, not the part elapsed. Example: start 1,000, end
 * 2,000 and shifted now 1,250 give (750 × 100) / 1,000 = 75. Before the start it returns 100. At
 * or after the end, or when start is not before end, it returns 0. The multiplication happens in
 * Long before toInt().
 */
fun getProgressPercent(startTime: Long, endTime: Long): Int {
    return try {
        val dt = org.joda.time.LocalDateTime.now().toDateTime()
        val currentTime = dt.millis+ getEpgTimeShiftMillis()
        if (startTime < endTime && currentTime < endTime) {
            if (currentTime > startTime) {
                ((endTime - currentTime) * 100 / (endTime - startTime)).toInt()
            } else 100
        } else 0
    } catch (e: Exception) {
        0
    }
}

fun getCurrentIsoDate(): String {
    return try {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sdf.format(Calendar.getInstance().time)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}


// Like getProgressPercent, but against the device clock.
fun getCurrentProgressPercent(startTime: Long, endTime: Long): Int {
    return try {
        // Uses the same range rules as getProgressPercent, but currentTime carries no EPG shift,
        // so start and end must be unshifted millis.
        val currentTime = System.currentTimeMillis()
        if (startTime < endTime && currentTime < endTime) {
            if (currentTime > startTime) {
                ((endTime - currentTime) * 100 / (endTime - startTime)).toInt()
            } else 100
        } else 0
    } catch (e: Exception) {
        0
    }
}

/**
 * Formats in the device time zone with the preferred pattern and Locale.US, so AM/PM markers stay
 * in English whatever the device language is.
 */
fun formatTimestamp(timestamp: Long): String {
    val savedFormat = AppPrefs.prefs?.getString("time_format", "hh:mm a") ?: "hh:mm a"

    return try {
        val sdf = SimpleDateFormat(savedFormat, Locale.US)
        sdf.format(Date(timestamp))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
fun formatTimestampAlt(timestamp: Long): String {
    val savedFormat = AppPrefs.prefs?.getString("time_format", "hh:mm a") ?: "hh:mm a"

    return try {
        val sdf = SimpleDateFormat(savedFormat, Locale.US)
        sdf.format(Date(timestamp))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
/**
 * Below API 23 it returns true without checking. From API 23 on, only the four listed activity
 * types are checked, and any other Context returns false without asking. Missing permissions are
 * requested with request code 200 and the method returns false, so the user's answer arrives later
 * through the activity's permission-result callback.
 */
fun Context.checkStoragePermissions(): Boolean {
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activity = when (this) {
                is StreamActivity -> this
                is StreamLivePlayerActivity -> this
                is IJKLivePlayerActivity -> this
                is BackUpActivity -> this
                else -> null
            } ?: return false

            val hasReadPermission =
                ResourceHelper.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED

            val hasWritePermission =
                ResourceHelper.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED ||
                        isAndroid11OrNewer()

            val neededPermissions = mutableListOf<String>()

            if (!hasWritePermission)
                neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if (!hasReadPermission)
                neededPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)

            return if (neededPermissions.isEmpty()) {
                true
            } else {
                activity.requestPermissions(
                    neededPermissions.toTypedArray(), 200
                )
                false
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }

    return true
}

/**
 * setTheme must run before the activity inflates its views, so call this before setContentView.
 */
fun Activity.applyAppTheme() {
        this.setTheme(R.style.AppTheme)
}

/** The same helpers as members, for callers that write DateUtils.x (Kotlin and Java). */
object DateUtils {
    @JvmStatic fun parseTimestamp(timestamp: String?): Long = app.util.parseTimestamp(timestamp)
    @JvmStatic fun getCurrentDate(): String = app.util.getCurrentDate()
    @JvmStatic fun getCurrentCompactTimestamp(): String = app.util.getCurrentCompactTimestamp()
    @JvmStatic fun getCurrentTimeFormatted(): String = app.util.getCurrentTimeFormatted()
    @JvmStatic fun formatDateDayMonthYear(dateString: String): String = app.util.formatDateDayMonthYear(dateString)
    @JvmStatic fun parseServerDateTime(dateString: String?): Long = app.util.parseServerDateTime(dateString)
    @JvmStatic fun getProgressPercent(startTime: Long, endTime: Long): Int = app.util.getProgressPercent(startTime, endTime)
    @JvmStatic fun getCurrentIsoDate(): String = app.util.getCurrentIsoDate()
    @JvmStatic fun getCurrentProgressPercent(startTime: Long, endTime: Long): Int = app.util.getCurrentProgressPercent(startTime, endTime)
    @JvmStatic fun formatTimestamp(timestamp: Long): String = app.util.formatTimestamp(timestamp)
    @JvmStatic fun formatTimestampAlt(timestamp: Long): String = app.util.formatTimestampAlt(timestamp)
    @JvmStatic fun checkStoragePermissions(context: Context): Boolean = context.checkStoragePermissions()
    @JvmStatic fun applyAppTheme(activity: Activity) = activity.applyAppTheme()
}
