/*
 * Shows the signed-in user's name and how many submissions they have in each status, after one
 * refresh on entry.
 */
package com.talviza.feature.dashboard.user.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.dp
import com.talviza.core.ui.R
import com.talviza.data.mechanism.*
import com.talviza.stubs.Backend
import org.koin.androidx.compose.koinViewModel

data class DashboardUserUiState(val name: String, val submissionsByStatus: Map<String, Int>)

/**
 * Loads the profile, then the submissions; either call failing makes the whole state an error.
 * groupingBy counts per status, so statuses A, B, A give {A=2, B=1}.
 */
class DashboardUserViewModel(backend: Backend) : ResourceViewModel<DashboardUserUiState>({
    DashboardUserUiState(backend.profile().name, backend.submissions().groupingBy { it.status }.eachCount())
})

@Composable
fun DashboardUserScreen(
    modifier: Modifier = Modifier,
    sharedModifier: Modifier = Modifier,
    firstTimeLogin: Boolean,
    model: DashboardUserViewModel = koinViewModel(),
) {
    val state by model.state.collectAsState()
    // The state starts as Loading, so the spinner shows until the first refresh completes.
    LaunchedEffect(Unit) { model.refresh() }
    Column(modifier.padding(16.dp)) {
        // sharedModifier sizes and decorates only the logo, while modifier goes to the column.
        Image(painterResource(R.drawable.logo), stringResource(R.string.app_name), sharedModifier.size(56.dp))
        if (firstTimeLogin) Text(stringResource(R.string.welcome))
        when (val dashboard = state) {
            Resource.Loading -> CircularProgressIndicator()
            is Resource.Error -> Text(dashboard.message, color = MaterialTheme.colorScheme.error)
            is Resource.Success -> {
                Text(dashboard.data.name, style = MaterialTheme.typography.titleLarge)
                // Each status in the map becomes one line; no submissions means no lines.
                dashboard.data.submissionsByStatus.forEach { (status, count) ->
                    Text(stringResource(R.string.submissions_by_status, status, count))
                }
            }
        }
    }
}
