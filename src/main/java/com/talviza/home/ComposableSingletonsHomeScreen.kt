package com.talviza.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.talviza.core.ui.theme.TALVIZATheme

/**
 * Bare screen content, reused below as the theme's content in themedHomeScreen.
 */
internal val homeScreenContent: @Composable () -> Unit = {
    HomeScreen(modifier = Modifier)
}

// Home screen wrapped in the app theme, used for previews
internal val themedHomeScreen: @Composable () -> Unit = {
    TALVIZATheme(content = homeScreenContent)
}
