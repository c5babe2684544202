/*
 * Koin module for the submission form view model; its form arguments arrive as parameters when it
 * is created.
 */
package com.talviza.feature.submission.common.di

import com.talviza.feature.submission.form.ui.SubmissionDocViewModel
import com.talviza.stubs.backendModule
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

val submissionDocModule = module {
    includes(backendModule)
    viewModelOf(::SubmissionDocViewModel)
}
