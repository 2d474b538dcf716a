package analytics.tracking

import android.content.SharedPreferences

/**
 * Stateless singleton usable wherever a (SharedPreferences) -> Unit callback is expected.
 */
object PrefsCallback : (SharedPreferences) -> Unit {
    // Intentionally does nothing with the preferences.
    override operator fun invoke(prefs: SharedPreferences) {
    }
}
