/*
 * A form that creates a submission for a requirement document or edits an existing one, with a
 * single required purpose field. The screen builds SubmissionDocViewModel from
 * SubmissionDocFormArgs. The model loads an existing submission's purpose, validates on submit and
 * calls create or update on the backend. A success result makes the screen call onSuccessSubmit.
 */
package com.talviza.feature.submission.form.ui

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.*
import com.talviza.core.ui.R
import com.talviza.core.ui.parts.SimpleTopAppBar
import com.talviza.core.ui.util.jsonNavType
import com.talviza.data.mechanism.*
import com.talviza.stubs.Backend
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * submit is null until a submit finishes, and no Loading value is set in between.
 */
data class SubmissionDocUiState(val purpose: String = "", val isPurposeEmpty: Boolean = false, val submit: Resource<Unit>? = null)

sealed interface SubmissionDocUiAction {
    data class ChangePurpose(val purpose: String) : SubmissionDocUiAction
    data object Submit : SubmissionDocUiAction
}

class SubmissionDocViewModel(private val args: SubmissionDocFormArgs, private val backend: Backend) : ViewModel() {
    private val _state = MutableStateFlow(SubmissionDocUiState())
    val state = _state.asStateFlow()

    init {
        // An existing submission opens with its purpose.
        if (!args.isNewDoc) viewModelScope.launch {
            // Fetches all submissions and picks the one with the matching id; no match or no
            // purpose gives an empty field.
            val purpose = backend.submissions().find { it.id == args.id }?.purpose.orEmpty()
            _state.update { it.copy(purpose = purpose) }
        }
    }

    fun doAction(action: SubmissionDocUiAction) {
        when (action) {
            is SubmissionDocUiAction.ChangePurpose -> _state.update { it.copy(purpose = action.purpose, submit = null) }
            SubmissionDocUiAction.Submit -> {
                // Blank text trims to "", sets isPurposeEmpty and sends nothing. The trimmed text
                // is what gets sent, while the field keeps what was typed.
                val purpose = _state.value.purpose.trim()
                // Only Submit recomputes this flag, so typing leaves the error shown until the
                // next submit.
                _state.update { it.copy(isPurposeEmpty = purpose.isEmpty()) }
                if (purpose.isNotEmpty()) viewModelScope.launch {
                    val submit = resourceOf {
                        // isNewDoc chooses between creating and updating; both calls take args.id
                        // and the trimmed purpose.
                        if (args.isNewDoc) backend.createSubmission(args.id, purpose) else backend.updateSubmission(args.id, purpose)
                    }
                    _state.update { it.copy(submit = submit) }
                }
            }
        }
    }
}

/** [id] is the requirement doc's for a new submission ([isNewDoc]), else the submission's own. */
@Serializable
data class SubmissionDocFormArgs(val id: Int, val title: String, val letterLevel: String?, val letterType: String, val isNewDoc: Boolean)

/**
 * Registered for SubmissionDocFormArgs in a route, it lets the whole argument object travel as
 * JSON.
 */
val submissionDocFormArgsType = jsonNavType(SubmissionDocFormArgs.serializer())

@Composable
fun SubmissionDocScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    onSuccessSubmit: () -> Unit,
    args: SubmissionDocFormArgs,
    model: SubmissionDocViewModel = koinViewModel { parametersOf(args) },
) {
    val state by model.state.collectAsState()
    // ChangePurpose resets submit to null, so editing clears a shown error and a later success
    // arrives as a new key.
    LaunchedEffect(state.submit) {
        if (state.submit is Resource.Success) onSuccessSubmit()
    }
    Column(modifier) {
        SimpleTopAppBar(stringResource(R.string.submission), onBack)
        Column(Modifier.padding(16.dp)) {
            Text(args.title, style = MaterialTheme.typography.titleLarge)
            Text(args.letterType)
            OutlinedTextField(
                state.purpose,
                { model.doAction(SubmissionDocUiAction.ChangePurpose(it)) },
                label = { Text(stringResource(R.string.purpose)) },
                isError = state.isPurposeEmpty,
            )
            if (state.isPurposeEmpty) Text(stringResource(R.string.purpose_required), color = MaterialTheme.colorScheme.error)
            (state.submit as? Resource.Error)?.let { Text(it.message, color = MaterialTheme.colorScheme.error) }
            Button({ model.doAction(SubmissionDocUiAction.Submit) }) { Text(stringResource(R.string.submit)) }
        }
    }
}
