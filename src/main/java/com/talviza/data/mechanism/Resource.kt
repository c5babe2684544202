package com.talviza.data.mechanism

import androidx.lifecycle.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

sealed interface Resource<out T> {
    data class Success<T>(val data: T) : Resource<T>
    data class Error(val message: String) : Resource<Nothing>
    data object Loading : Resource<Nothing>
}

suspend fun <T> resourceOf(call: suspend () -> T): Resource<T> = try {
    Resource.Success(call())
} catch (e: Exception) {
    Resource.Error(e.message ?: e.toString())
}

/** A view model whose state is the answer to one backend call, asked again on each [refresh]. */
open class ResourceViewModel<T>(private val call: suspend () -> T) : ViewModel() {
    private val _state = MutableStateFlow<Resource<T>>(Resource.Loading)
    val state = _state.asStateFlow()

    fun refresh() {
        viewModelScope.launch { _state.value = resourceOf(call) }
    }
}
