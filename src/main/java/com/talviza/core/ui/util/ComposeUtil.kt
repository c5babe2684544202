/*
 * Compose helpers for previews that use their own Koin graph and for runtime permission requests,
 * plus a plain permission check on an Activity.
 */
package com.talviza.core.ui.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.*
import androidx.core.content.ContextCompat
import org.koin.compose.KoinIsolatedContext
import org.koin.core.module.Module
import org.koin.dsl.koinApplication

/** A Koin application of just [modules], apart from any Koin already started. */
@Composable
fun KoinPreviewWrapper(modules: List<Module>, content: @Composable () -> Unit) {
    // remember keyed on modules builds the Koin application once, and again only when a different
    // module list is passed.
    KoinIsolatedContext(context = remember(modules) { koinApplication { modules(modules) } }, content = content)
}

/** Asks for [permissions] once; all granted calls [onPermissionGranted], anything else [onPermissionDenied]. */
@Composable
fun PermissionRequester(permissions: List<String>, onPermissionGranted: () -> Unit, onPermissionDenied: () -> Unit) {
    // An empty result map counts as denied, so at least one permission must come back and all must
    // be granted.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        if (results.isNotEmpty() && results.values.all { it }) onPermissionGranted() else onPermissionDenied()
    }
    // LaunchedEffect(Unit) launches the request once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { launcher.launch(permissions.toTypedArray()) }
}

fun Activity.isPermissionGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
