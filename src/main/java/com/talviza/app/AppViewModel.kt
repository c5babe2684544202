package com.talviza.app

import androidx.lifecycle.*
import com.talviza.data.session.SessionStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.*

data class AppUiState(val isSessionValid: Boolean? = null)

sealed interface AppUiAction {
    data object CheckSession : AppUiAction
}

class AppViewModel(private val sessionStore: SessionStore) : ViewModel() {
    private val _state = MutableStateFlow(AppUiState())
    val state = _state.asStateFlow()
    private var sessionWatcher: Job? = null

    // From the first check on the state follows the store, so logins and logouts reach it.
    fun doAction(action: AppUiAction) = when (action) {
        AppUiAction.CheckSession -> sessionWatcher = sessionWatcher
            ?: sessionStore.token.onEach { _state.value = AppUiState(it != null) }.launchIn(viewModelScope)
    }
}
