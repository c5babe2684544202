/*
 * Koin module for both requirement document list view models; it brings backendModule along so
 * each can get a Backend.
 */
package com.talviza.feature.requirementdocs.common.di

import com.talviza.feature.requirementdocs.simple.ui.SimpleReqDocViewModel
import com.talviza.feature.requirementdocs.submission.ui.ReqDocViewModel
import com.talviza.stubs.backendModule
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val requirementDocModule = module {
    includes(backendModule)
    viewModelOf(::SimpleReqDocViewModel)
    viewModelOf(::ReqDocViewModel)
}
