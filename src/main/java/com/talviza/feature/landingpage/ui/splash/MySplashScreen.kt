/*
 * Shows the logo and app name centered, then calls onFinished after 1.5 seconds.
 */
package com.talviza.feature.landingpage.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.dp
import com.talviza.core.ui.R
import kotlinx.coroutines.delay

@Composable
fun MySplashScreen(modifier: Modifier = Modifier, onFinished: () -> Unit) {
    // The delay runs once per entry into composition. Leaving earlier cancels it, and onFinished
    // is then not called.
    LaunchedEffect(Unit) {
        delay(1500)
        onFinished()
    }
    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
        // The caller's modifier is applied to the logo, not the column.
        Image(painterResource(R.drawable.logo), stringResource(R.string.app_name), modifier.size(120.dp))
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
    }
}
