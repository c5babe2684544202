/*
 * Lists the user's submissions. SubmissionHistoriesViewModel is a ResourceViewModel whose loader
 * calls backend.submissions(). The screen collects its state, asks for one refresh when it enters
 * composition, and then shows a spinner, the error message, or one card per submission, where each
 * card passes its item to onItemHistoryClick.
 */
package com.talviza.feature.submissionhistory.histories

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talviza.core.ui.parts.InfoCard
import com.talviza.data.mechanism.*
import com.talviza.feature.submissionhistory.common.domain.SubmissionHistory
import com.talviza.stubs.Backend
import org.koin.androidx.compose.koinViewModel

class SubmissionHistoriesViewModel(backend: Backend) : ResourceViewModel<List<SubmissionHistory>>({ backend.submissions() })

@Composable
fun SubmissionHistoriesScreen(
    modifier: Modifier = Modifier,
    onItemHistoryClick: (SubmissionHistory) -> Unit,
    model: SubmissionHistoriesViewModel = koinViewModel(),
) {
    val state by model.state.collectAsState()
    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition, and coming back to the screen reloads the list.
    LaunchedEffect(Unit) { model.refresh() }
    when (val histories = state) {
        Resource.Loading -> CircularProgressIndicator(modifier)
        is Resource.Error -> Text(histories.message, modifier, color = MaterialTheme.colorScheme.error)
        is Resource.Success -> LazyColumn(modifier.padding(horizontal = 16.dp)) {
            items(histories.data) { InfoCard(it.title, listOf(it.status)) { onItemHistoryClick(it) } }
        }
    }
}
