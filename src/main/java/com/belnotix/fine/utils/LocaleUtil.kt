package com.belnotix.fine.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the language the app shows ("zh_CN", "en_US" ...) and applies it to contexts.
 */
object LocaleUtil {
    private const val PREFS = "locale"
    private const val KEY_LANGUAGE = "language"

    /** The chosen language, or null before one is set. */
    fun getLanguage(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null)

    /**
     * The choice is saved before it is applied, and getLanguage sees it at once even while apply()
     * writes it in the background.
     */
    fun setLocale(context: Context, language: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply()
        apply(context, language)
    }

    /** Applies the chosen language to the context's resources again. */
    fun refresh(context: Context) {
        // Before a language is chosen, the resources are left as they are.
        getLanguage(context)?.let { apply(context, it) }
    }

    /** A context that resolves resources in the chosen language. */
    fun wrapContext(base: Context?): Context? {
        // With no context or no chosen language, the context given is returned unchanged.
        val language = base?.let { getLanguage(it) } ?: return base
        // A copy, so the base context's own configuration is not changed.
        val config = Configuration(base.resources.configuration)
        config.setLocale(toLocale(language))
        return base.createConfigurationContext(config)
    }

    @Suppress("DEPRECATION")
    private fun apply(context: Context, language: String) {
        val locale = toLocale(language)
        // The default locale changes too, so formatting that uses it follows the chosen language.
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    private fun toLocale(language: String): Locale {
        val parts = language.split("_")
        // "zh_CN" gives language zh, country CN; "en" gives language only; parts after the second
        // are ignored.
        return if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
    }
}
