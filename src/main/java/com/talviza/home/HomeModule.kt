/*
 * Gathers six feature modules into one Koin module that declares no definitions of its own, so
 * loading homeModule makes each listed feature's definitions available together.
 */
package com.talviza.home

import com.talviza.feature.dashboard.user.di.dashboardUserModule
import com.talviza.feature.requirementdocs.common.di.requirementDocModule
import com.talviza.feature.settings.di.settingsModule
import com.talviza.feature.submission.common.di.submissionDocModule
import com.talviza.feature.submissionhistory.common.di.submissionHistoryModule
import com.talviza.feature.updateprofilecitizen.di.updateProfileCitizenModule
import org.koin.dsl.module

val homeModule = module {
    // Koin's includes loads every listed module along with homeModule.
    includes(
        dashboardUserModule,
        requirementDocModule,
        submissionDocModule,
        settingsModule,
        updateProfileCitizenModule,
        submissionHistoryModule,
    )
}
