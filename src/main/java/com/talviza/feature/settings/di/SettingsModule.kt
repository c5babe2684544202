/*
 * Koin module declaring only the settings view model.
 */
package com.talviza.feature.settings.di

import com.talviza.feature.settings.ui.SettingsViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val settingsModule = module {
    viewModelOf(::SettingsViewModel)
}
