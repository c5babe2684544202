/*
 * Koin module that includes backendModule and registers FormProfileViewModel, whose Backend
 * argument Koin supplies.
 */
package com.talviza.shared.formprofile.di

import com.talviza.shared.formprofile.ui.FormProfileViewModel
import com.talviza.stubs.backendModule
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val formProfileModule = module {
    includes(backendModule)
    viewModelOf(::FormProfileViewModel)
}
