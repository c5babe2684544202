/*
 * Builds a non-nullable navigation argument type that carries any serializable value as JSON text,
 * escaped with Uri.encode when written into a route and stored unescaped in a Bundle.
 */
package com.talviza.core.ui.util

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

fun <T : Any> jsonNavType(serializer: KSerializer<T>) = object : NavType<T>(false) {
    override fun get(bundle: Bundle, key: String) = bundle.getString(key)?.let(::parseValue)
    override fun parseValue(value: String) = Json.decodeFromString(serializer, value)
    override fun serializeAsValue(value: T): String = Uri.encode(Json.encodeToString(serializer, value))
    override fun put(bundle: Bundle, key: String, value: T) = bundle.putString(key, Json.encodeToString(serializer, value))
}
