/*
 * A read-only detail view of one submission: a top bar with its title and a back action, then the
 * letter type, status and purpose as plain text lines. It holds no state and loads nothing, since
 * the caller passes the whole SubmissionHistory and decides what onBack does.
 */
package com.talviza.feature.submissionhistory.docpreview

import androidx.compose.foundation.layout.*
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.talviza.core.ui.R
import com.talviza.core.ui.parts.SimpleTopAppBar
import com.talviza.feature.submissionhistory.common.domain.SubmissionHistory

@Composable
fun DocPreviewScreen(modifier: Modifier = Modifier, submissionHistory: SubmissionHistory, onBack: () -> Unit) {
    Column(modifier) {
        SimpleTopAppBar(submissionHistory.title, onBack)
        Text(submissionHistory.letterType)
        Text("${stringResource(R.string.status)}: ${submissionHistory.status}")
        Text("${stringResource(R.string.purpose)}: ${submissionHistory.purpose}")
    }
}
