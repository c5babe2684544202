/*
 * A searchable paged list of requirement documents. Each Search action replaces the query in
 * ReqDocViewModel's state. The paging flow follows that query and builds a new pager for it. The
 * screen shows one card per loaded document and hands the tapped one to onItemClick.
 */
package com.talviza.feature.requirementdocs.submission.ui

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.*
import androidx.paging.*
import androidx.paging.compose.collectAsLazyPagingItems
import com.talviza.core.ui.R
import com.talviza.core.ui.parts.InfoCard
import com.talviza.feature.requirementdocs.common.*
import com.talviza.stubs.Backend
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.*

data class ReqDocUiState(val query: String = "")

sealed interface ReqDocUiAction {
    data class Search(val query: String) : ReqDocUiAction
}

@OptIn(ExperimentalCoroutinesApi::class)
class ReqDocViewModel(backend: Backend) : ViewModel() {
    private val _state = MutableStateFlow(ReqDocUiState())
    val state = _state.asStateFlow()
    /**
     * distinctUntilChanged skips rebuilding for a repeated query. flatMapLatest drops the previous
     * query's pager as soon as the query changes, so each keystroke starts paging from page 0.
     */
    val pagingFlow = _state.map { it.query }.distinctUntilChanged()
        .flatMapLatest { RequirementDocPagingSource.pager(backend, it) }.cachedIn(viewModelScope)

    fun doAction(action: ReqDocUiAction) = when (action) {
        is ReqDocUiAction.Search -> _state.value = ReqDocUiState(action.query)
    }
}

@Composable
fun ReqDocList(
    modifier: Modifier = Modifier,
    viewModelPagingData: Flow<PagingData<RequirementDoc>>,
    state: ReqDocUiState,
    onAction: (ReqDocUiAction) -> Unit,
    onItemClick: (RequirementDoc) -> Unit,
) {
    val items = viewModelPagingData.collectAsLazyPagingItems()
    Column(modifier.padding(16.dp)) {
        // Every keystroke sends a Search, so the text shown is the query the list was built from.
        OutlinedTextField(state.query, { onAction(ReqDocUiAction.Search(it)) }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.search)) })
        LazyColumn {
            items(items.itemCount) { index ->
                val doc = items[index] ?: return@items
                InfoCard(doc.title, listOf(doc.letterType)) { onItemClick(doc) }
            }
        }
    }
}
