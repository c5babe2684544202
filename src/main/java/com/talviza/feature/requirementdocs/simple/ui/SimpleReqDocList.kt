/*
 * Shows all requirement documents in a paged list of cards that expand to list their required
 * files. SimpleReqDocViewModel pairs each loaded document with whether its id is in the expanded
 * set. The list sends ToggleCard when a card is tapped.
 */
package com.talviza.feature.requirementdocs.simple.ui

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.*
import androidx.paging.*
import androidx.paging.compose.collectAsLazyPagingItems
import com.talviza.core.ui.R
import com.talviza.core.ui.parts.*
import com.talviza.feature.requirementdocs.common.*
import com.talviza.stubs.Backend
import kotlinx.coroutines.flow.*

sealed interface SimpleReqDocUiAction {
    data class ToggleCard(val id: Int) : SimpleReqDocUiAction
}

class SimpleReqDocViewModel(backend: Backend) : ViewModel() {
    private val expandedIds = MutableStateFlow(emptySet<Int>())
    /**
     * cachedIn comes before combine, so toggling a card re-maps the cached pages instead of
     * loading them again.
     */
    val pagingFlow = RequirementDocPagingSource.pager(backend).cachedIn(viewModelScope)
        .combine(expandedIds) { docs, expanded -> docs.map { it to (it.id in expanded) } }

    /**
     * Toggle adds a missing id and removes a present one: {} with 3 gives {3}, then {} again.
     */
    fun doAction(action: SimpleReqDocUiAction) = when (action) {
        is SimpleReqDocUiAction.ToggleCard -> expandedIds.update { if (action.id in it) it - action.id else it + action.id }
    }
}

@Composable
fun SimpleReqDocList(pagingFlow: Flow<PagingData<Pair<RequirementDoc, Boolean>>>, onCardClick: (SimpleReqDocUiAction) -> Unit, onBackClick: () -> Unit) {
    val items = pagingFlow.collectAsLazyPagingItems()
    Column {
        SimpleTopAppBar(stringResource(R.string.requirement_docs), onBackClick)
        LazyColumn(Modifier.padding(horizontal = 16.dp)) {
            // Indices with no loaded item yet return null and draw nothing.
            items(items.itemCount) { index ->
                val (doc, isExpanded) = items[index] ?: return@items
                val files = if (isExpanded) doc.requiredFiles.map { "• $it" } else emptyList()
                InfoCard(doc.title, listOf(doc.letterType) + files) { onCardClick(SimpleReqDocUiAction.ToggleCard(doc.id)) }
            }
        }
    }
}
