/*
 * Keeps the user's session in the app's default SharedPreferences: the access token, the user and
 * app settings as Gson JSON, and a few boolean flags. Each getter falls back to a default when its
 * key is absent. Writes use apply(), which updates memory at once and saves to disk in the
 * background. isLogin depends on the token stored by saveToken, and clearData wipes all of it.
 */
package uk.co.privazo.privazo.model.profile

import android.content.Context
import android.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.JsonParseException

import uk.co.privazo.privazo.model.objects.AppSetting
import uk.co.privazo.privazo.model.objects.User

object UserUtils {
    /**
     * Passing null removes the key, after which getToken returns an empty string and isLogin is
     * false.
     */
    fun saveToken(context: Context, token: String?) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("access_token", token)
            .apply()
    }

    fun getSettingApp(context: Context): AppSetting? {
        return try {
            // A missing key yields an empty string, which Gson turns into null. Malformed JSON
            // throws JsonParseException, which also yields null.
            val json = PreferenceManager.getDefaultSharedPreferences(context).getString("app_setting", "")
            Gson().fromJson(json, AppSetting::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }

    fun saveSettingApp(context: Context, appSetting: AppSetting) {
        val json = Gson().toJson(appSetting)
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("app_setting", json)
            .apply()
    }

    fun isShowDialogTickOff(context: Context): Boolean? {
        // Returns true until setShowDialogTickOff has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("setting_show_dialog_tick_off", true)
    }

    fun setShowDialogTickOff(context: Context, show: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("setting_show_dialog_tick_off", show)
                .apply()
    }

    fun setShowStartReplacementQuiz(context: Context, show: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("show_start_replacement_quiz", show)
            .apply()
    }

    fun isShowStartReplacementQuiz(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("show_start_replacement_quiz", true)
    }

    fun isShowMotivation(context: Context): Boolean? {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("setting_show_motivation", true)
    }

    fun setShowMotivation(context: Context, show: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("setting_show_motivation", show)
                .apply()
    }

    fun getToken(context: Context): String {
        // Empty string when no token is stored; the elvis covers getString's nullable return type.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString("access_token", "") ?: ""
    }

    fun isLogin(context: Context): Boolean {
        // A token made only of whitespace counts as logged out.
        return getToken(context).isNotBlank()
    }

    fun saveUser(context: Context, user: User) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("user_info", Gson().toJson(user))
            .apply()
    }

    fun getUser(context: Context): User? {
        return try {
            // Same fallback as getSettingApp: no stored user or unparsable JSON gives null.
            val json = PreferenceManager.getDefaultSharedPreferences(context).getString("user_info", "")
            Gson().fromJson(json, User::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }

    fun clearData(context: Context) {
        // Clears every key in the default preferences, so the token, user, settings and flags all
        // return to their defaults.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply()
    }
}
