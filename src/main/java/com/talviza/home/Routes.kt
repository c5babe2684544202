/*
 * Declares the serializable navigation destinations of the home area: object routes take no
 * arguments, while the two data-class routes carry their payload inside the route.
 */
package com.talviza.home

import com.talviza.feature.submission.form.ui.SubmissionDocFormArgs
import com.talviza.feature.submissionhistory.common.domain.SubmissionHistory
import kotlinx.serialization.Serializable

sealed class Routes {
    @Serializable
    object DashboardRoute

    @Serializable
    data class FormSubmission(val args: SubmissionDocFormArgs)

    @Serializable
    object HistoriesRoute

    @Serializable
    object InquiryRoute

    @Serializable
    object AccountRoute

    /**
     * The serialization plugin needs SubmissionHistory to be serializable for this route to
     * compile.
     */
    @Serializable
    data class DocPreviewRoute(val history: SubmissionHistory)

    @Serializable
    object ProfileAccountRoute
}
