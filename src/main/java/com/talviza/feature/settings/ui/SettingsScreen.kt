/*
 * A settings list with a profile entry and a logout entry. Logout clears the stored token, and
 * AppViewModel, which watches that token, then sees the session as invalid.
 */
package com.talviza.feature.settings.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import com.talviza.core.ui.R
import com.talviza.data.session.SessionStore
import org.koin.androidx.compose.koinViewModel

sealed interface SettingsUiAction {
    data object Logout : SettingsUiAction
}

class SettingsViewModel(private val sessionStore: SessionStore) : ViewModel() {
    fun doAction(action: SettingsUiAction) = when (action) {
        // clear saves null, which empties the stored preference as well as the flow.
        SettingsUiAction.Logout -> sessionStore.clear()
    }
}

@Composable
fun SettingsScreen(model: SettingsViewModel = koinViewModel(), onProfileClick: () -> Unit) {
    Column {
        // The profile entry only calls back; navigation is left to the caller.
        ListItem({ Text(stringResource(R.string.profile)) }, Modifier.clickable(onClick = onProfileClick))
        ListItem({ Text(stringResource(R.string.logout)) }, Modifier.clickable { model.doAction(SettingsUiAction.Logout) })
    }
}
