/*
 * A serializable record of one letter submission as the backend lists it, plus
 * submissionHistoryType, which jsonNavType builds from this record's generated serializer.
 */
package com.talviza.feature.submissionhistory.common.domain

import com.talviza.core.ui.util.jsonNavType
import kotlinx.serialization.Serializable

@Serializable
data class SubmissionHistory(
    val id: Int,
    val title: String,
    val letterType: String,
    val isEditable: Boolean,
    val status: String,
    val purpose: String,
)

val submissionHistoryType = jsonNavType(SubmissionHistory.serializer())
