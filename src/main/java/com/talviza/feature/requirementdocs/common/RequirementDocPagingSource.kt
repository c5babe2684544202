/*
 * Pages requirement documents from the backend four at a time, using the page index as the paging
 * key.
 */
package com.talviza.feature.requirementdocs.common

import androidx.paging.*
import com.talviza.stubs.Backend
import kotlinx.coroutines.flow.Flow

data class RequirementDoc(val id: Int, val title: String, val letterLevel: String?, val letterType: String, val requiredFiles: List<String>)

class RequirementDocPagingSource(private val backend: Backend, private val query: String) : PagingSource<Int, RequirementDoc>() {
    /**
     * Returning null makes every refresh start again at page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, RequirementDoc>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RequirementDoc> = try {
        val page = params.key ?: 0
        val docs = backend.requirementDocs(query, page, PAGE_SIZE)
        // Page 0 has no previous key. A page shorter than PAGE_SIZE ends the list: 4 docs ask for
        // the next page, 3 stop, and a full last page costs one more request.
        LoadResult.Page(docs, prevKey = if (page == 0) null else page - 1, nextKey = if (docs.size < PAGE_SIZE) null else page + 1)
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    companion object {
        const val PAGE_SIZE = 4

        fun pager(backend: Backend, query: String = ""): Flow<PagingData<RequirementDoc>> =
            Pager(PagingConfig(pageSize = PAGE_SIZE)) { RequirementDocPagingSource(backend, query) }.flow
    }
}
