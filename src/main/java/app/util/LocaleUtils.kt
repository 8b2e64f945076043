/*
 * Maps language codes to English display names and applies the saved language to a context.
 * applyLanguage reads the stored code and makes it the JVM default locale. It then writes a
 * configuration with that locale into both the context's and the application's resources.
 */
package app.util

import android.content.Context
import app.database.AppPrefs
import java.util.Locale

object LocaleUtils {

    @JvmStatic
    fun languageName(code: String): String {
        // Any code not listed here, including "en", maps to "English".
        return when (code) {
            "tr" -> "Turkish"
            "it" -> "Italian"
            "fr" -> "French"
            "es" -> "Spanish"
            "de" -> "German"
            "pt" -> "Portuguese"
            "sv" -> "Swedish"
            "pl" -> "Polish"
            "ro" -> "Romanian"
            "el" -> "Greek"
            "ar" -> "Arabic"
            "hi" -> "Hindi"
            else -> "English"
        }
    }

    @JvmStatic
    fun applyLanguage(context: Context) {
        // Falls back to "en" when the preferences are not available or hold no language.
        val lang = AppPrefs.prefs?.getString("language", "en") ?: "en"
        val res = context.resources
        val appRes = context.applicationContext.resources
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val config = android.content.res.Configuration()
        config.locale = locale
        res.updateConfiguration(config, res.displayMetrics)
        appRes.updateConfiguration(config, res.displayMetrics)
        val resConfig = res.configuration
        resConfig.setLocale(locale)
        context.applicationContext.createConfigurationContext(resConfig)
        context.createConfigurationContext(resConfig)
    }
}
