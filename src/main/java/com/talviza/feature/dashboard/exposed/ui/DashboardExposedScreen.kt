/*
 * The public dashboard shown before login: a logo, a login button and a card with the number of
 * requirement documents. Its state comes from DashboardExposedViewModel through the caller, and
 * the screen asks for one refresh on entry.
 */
package com.talviza.feature.dashboard.exposed.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.dp
import com.talviza.core.ui.R
import com.talviza.core.ui.parts.InfoCard
import com.talviza.data.mechanism.*
import com.talviza.stubs.Backend

sealed interface DashboardExposedUiAction {
    data object Refresh : DashboardExposedUiAction
}

/**
 * The count is the size of one page fetched with an empty query, page 0 and Int.MAX_VALUE as the
 * page size.
 */
class DashboardExposedViewModel(backend: Backend) : ResourceViewModel<Int>({ backend.requirementDocs("", 0, Int.MAX_VALUE).size }) {
    fun doAction(action: DashboardExposedUiAction) = when (action) {
        DashboardExposedUiAction.Refresh -> refresh()
    }
}

@Composable
fun DashboardExposedScreen(
    state: Resource<Int>,
    doAction: (DashboardExposedUiAction) -> Unit,
    onLoginClick: () -> Unit,
    onSimpleReqDocsCardClicked: () -> Unit,
) {
    LaunchedEffect(Unit) { doAction(DashboardExposedUiAction.Refresh) }
    Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painterResource(R.drawable.logo), stringResource(R.string.app_name), Modifier.size(72.dp))
        Button(onLoginClick, Modifier.fillMaxWidth()) { Text(stringResource(R.string.login)) }
        val count = (state as? Resource.Success)?.let { stringResource(R.string.requirement_docs_count, it.data) }
        // The card shows the count on success, the message on error, and no lines while loading.
        InfoCard(stringResource(R.string.requirement_docs), listOfNotNull(count, (state as? Resource.Error)?.message), onSimpleReqDocsCardClicked)
    }
}
