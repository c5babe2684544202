/*
 * Koin module for the signed-in dashboard's view model; it brings backendModule along so Backend
 * can be resolved.
 */
package com.talviza.feature.dashboard.user.di

import com.talviza.feature.dashboard.user.ui.DashboardUserViewModel
import com.talviza.stubs.backendModule
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val dashboardUserModule = module {
    includes(backendModule)
    viewModelOf(::DashboardUserViewModel)
}
