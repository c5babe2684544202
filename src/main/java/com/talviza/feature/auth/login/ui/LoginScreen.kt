/*
 * Lets a user enter a phone number and ask the backend for a one-time code. The screen sends
 * actions to LoginViewModel, which validates the number, calls Backend.requestOtp and stores the
 * outcome in its state. The screen watches that outcome and calls onOTPRequestSucceeded on
 * success, and it shows validation and backend errors under the field.
 */
package com.talviza.feature.auth.login.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.dp
import androidx.lifecycle.*
import com.talviza.core.ui.R
import com.talviza.data.mechanism.*
import com.talviza.feature.auth.common.domain.UserType
import com.talviza.stubs.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * otpRequest is null until a request finishes, since no Loading value is set while waiting.
 */
data class LoginUiState(val phoneNumber: String = "", val isPhoneNumberInvalid: Boolean = false, val otpRequest: Resource<OtpTicket>? = null)

sealed interface LoginUiAction {
    data class ChangePhoneNumber(val phoneNumber: String) : LoginUiAction
    data object RequestOtp : LoginUiAction
}

class LoginViewModel(private val backend: Backend) : ViewModel() {
    private val _state = MutableStateFlow(LoginUiState())
    val state = _state.asStateFlow()

    /**
     * Typing builds a fresh state, so any invalid flag or earlier request result is dropped as the
     * number changes.
     */
    fun doAction(action: LoginUiAction) {
        when (action) {
            is LoginUiAction.ChangePhoneNumber -> _state.value = LoginUiState(action.phoneNumber)
            LoginUiAction.RequestOtp -> {
                val phoneNumber = _state.value.phoneNumber
                // matches needs the whole string to be digits, at least one: "0812" passes, while
                // "" and "812-3" fail.
                val isInvalid = !phoneNumber.matches(Regex("\\d+"))
                // This also resets otpRequest to null, so a repeated success reaches the effect
                // below as a new value.
                _state.value = LoginUiState(phoneNumber, isInvalid)
                if (!isInvalid) viewModelScope.launch {
                    val otpRequest = resourceOf { backend.requestOtp(phoneNumber) }
                    _state.update { it.copy(otpRequest = otpRequest) }
                }
            }
        }
    }
}

@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    userType: UserType,
    onOTPRequestSucceeded: () -> Unit,
    onGoToConfirmProfileClicked: () -> Unit,
    model: LoginViewModel = koinViewModel(),
) {
    val state by model.state.collectAsState()
    // Keyed on otpRequest, the effect reruns for each new result and navigates only on success.
    LaunchedEffect(state.otpRequest) {
        if (state.otpRequest is Resource.Success) onOTPRequestSucceeded()
    }
    Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.Center, Alignment.CenterHorizontally) {
        Image(painterResource(R.drawable.logo), stringResource(R.string.app_name), modifier.size(96.dp))
        OutlinedTextField(
            state.phoneNumber,
            { model.doAction(LoginUiAction.ChangePhoneNumber(it)) },
            label = { Text(stringResource(R.string.phone_number)) },
            prefix = { Text(stringResource(R.string.plus_62)) },
            isError = state.isPhoneNumberInvalid,
        )
        if (state.isPhoneNumberInvalid) Text(stringResource(R.string.invalid_phone_number), color = MaterialTheme.colorScheme.error)
        (state.otpRequest as? Resource.Error)?.let { Text(it.message, color = MaterialTheme.colorScheme.error) }
        Button({ model.doAction(LoginUiAction.RequestOtp) }) { Text(stringResource(R.string.request_otp)) }
        TextButton(onGoToConfirmProfileClicked) { Text(stringResource(R.string.confirm_profile_link)) }
    }
}
