/*
 * Stateless helpers that turn raw file data into display text: calculateSize walks a folder tree,
 * and formatSize, formatLastModified and formatDuration each format one value.
 */
package app.dialog

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Sizes, dates and durations of local media files as the file and folder dialogs show them.
 */
object MediaFormatter {

    /** Total size in bytes of a file, or of every file under a folder. */
    @JvmStatic
    fun calculateSize(file: File): Long {
        if (file.isFile) return file.length()
        // Folders recurse into every child; a path that is neither a file nor a listable folder
        // gives 0.
        return file.listFiles()?.sumOf { calculateSize(it) } ?: 0L
    }

    /** e.g. 1536 gives "1.5 KB". */
    @JvmStatic
    fun formatSize(size: Long): String {
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // group is the power of 1024 at or below size, capped at TB: 5,000,000 gives 2, so the
        // result is "4.8 MB".
        val group = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt().coerceAtMost(units.size - 1)
        return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, group.toDouble())) + " " + units[group]
    }

    @JvmStatic
    fun formatFileSize(size: Float): String? = formatSize(size.toLong())

    /** The file's last-modified time, e.g. "05 Mar 2024, 09:30 PM"; "" when the path is null. */
    @JvmStatic
    fun formatLastModified(path: String?): String {
        path ?: return ""
        // A missing file reports 0, which is shown as the epoch start in local time.
        return SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(File(path).lastModified()))
    }

    /** A duration in milliseconds as "h:mm:ss" or "mm:ss"; "" when it is not a number. */
    @JvmStatic
    fun formatDuration(duration: String?): String {
        val ms = duration?.toLongOrNull() ?: return ""
        val hours = TimeUnit.MILLISECONDS.toHours(ms)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(ms) % 60
        // 3725000 ms gives "1:02:05"; under an hour, 65000 gives "01:05".
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }
}
