/*
 * Koin module that includes backendModule and registers SubmissionHistoriesViewModel, whose
 * Backend constructor argument Koin resolves from those bindings.
 */
package com.talviza.feature.submissionhistory.common.di

import com.talviza.feature.submissionhistory.histories.SubmissionHistoriesViewModel
import com.talviza.stubs.backendModule
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val submissionHistoryModule = module {
    includes(backendModule)
    viewModelOf(::SubmissionHistoriesViewModel)
}
