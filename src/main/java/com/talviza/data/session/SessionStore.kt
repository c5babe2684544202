/*
 * Keeps the login token in private shared preferences and mirrors it in a StateFlow that starts
 * from the stored value; save writes both, and saving null clears the token.
 */
package com.talviza.data.session

import android.content.Context
import kotlinx.coroutines.flow.*

class SessionStore(context: Context) {
    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
    private val _token = MutableStateFlow(prefs.getString("token", null))
    val token = _token.asStateFlow()

    fun save(token: String?) {
        prefs.edit().putString("token", token).apply()
        _token.value = token
    }

    fun clear() = save(null)
}
