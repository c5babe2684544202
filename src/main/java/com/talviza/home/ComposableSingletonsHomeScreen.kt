package com.talviza.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.talviza.core.ui.theme.TALVIZATheme

/**
 * Bare screen content, reused below as the theme's content in lambda2.
 */
internal val lambda1: @Composable () -> Unit = {
    HomeScreen(modifier = Modifier)
}

// Home screen wrapped in the app theme, used for previews
internal val lambda2: @Composable () -> Unit = {
    TALVIZATheme(content = lambda1)
}
