/*
 * Takes the one-time code sent for a login, verifies it and shows how long the code has left.
 * OTPViewModel gets the ticket token and expiry as Koin parameters. Verify saves the returned
 * session token, and Resend asks for a new ticket and swaps both values in. Each call's outcome
 * lands in result, which the screen shows when it is an error.
 */
package com.talviza.feature.auth.otp.ui

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.*
import com.talviza.core.ui.R
import com.talviza.data.mechanism.*
import com.talviza.data.session.SessionStore
import com.talviza.stubs.Backend
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlinx.datetime.*
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

data class OTPUiState(val otpToken: String, val otpExpiresAt: LocalDateTime, val code: String = "", val result: Resource<Unit>? = null)

sealed interface OTPUiAction {
    data class ChangeCode(val code: String) : OTPUiAction
    data object Verify : OTPUiAction
    data object Resend : OTPUiAction
}

class OTPViewModel(otpToken: String, otpExpiresAt: LocalDateTime, private val backend: Backend, private val sessionStore: SessionStore) :
    ViewModel() {
    private val _state = MutableStateFlow(OTPUiState(otpToken, otpExpiresAt))
    val state = _state.asStateFlow()

    /**
     * ChangeCode keeps digits only, at most six, so "12a34567" becomes "123456". It also clears
     * result, so an old error disappears while typing.
     */
    fun doAction(action: OTPUiAction) {
        when (action) {
            is OTPUiAction.ChangeCode -> _state.update { it.copy(code = action.code.filter(Char::isDigit).take(6), result = null) }
            // The saved session takes the app home, through AppViewModel.
            OTPUiAction.Verify -> launchCall { sessionStore.save(backend.verifyOtp(_state.value.otpToken, _state.value.code)) }
            // The number that last logged in is the confirmed citizen's own.
            OTPUiAction.Resend -> launchCall {
                // Both calls run in order inside launchCall, so a failure in either lands in
                // result as an error and leaves the ticket unchanged.
                val ticket = backend.requestOtp(backend.profile().phoneNumber)
                _state.update { it.copy(otpToken = ticket.token, otpExpiresAt = ticket.expiresAt) }
            }
        }
    }

    /**
     * resourceOf turns a thrown exception into Resource.Error and a normal finish into
     * Success(Unit).
     */
    private fun launchCall(call: suspend () -> Unit) {
        viewModelScope.launch {
            val result = resourceOf(call)
            _state.update { it.copy(result = result) }
        }
    }
}

@Composable
fun OTPScreen(
    modifier: Modifier = Modifier,
    otpToken: String,
    otpExpiresAt: LocalDateTime,
    model: OTPViewModel = koinViewModel { parametersOf(otpToken, otpExpiresAt) },
) {
    val state by model.state.collectAsState()
    // produceState restarts whenever otpExpiresAt changes, as after Resend. It reads the clock
    // once: an expiry 90 seconds ahead gives 90, which then counts down by one each second to 0. A
    // past expiry gives a negative value and no loop.
    val secondsLeft by produceState(0L, state.otpExpiresAt) {
        value = (state.otpExpiresAt.toInstant(TimeZone.currentSystemDefault()) - Clock.System.now()).inWholeSeconds
        while (value > 0) {
            delay(1000)
            value--
        }
    }
    Column(modifier.padding(16.dp)) {
        OutlinedTextField(state.code, { model.doAction(OTPUiAction.ChangeCode(it)) }, label = { Text(stringResource(R.string.otp_code)) })
        Text(stringResource(R.string.otp_expires_in, secondsLeft.coerceAtLeast(0)))
        (state.result as? Resource.Error)?.let { Text(it.message, color = MaterialTheme.colorScheme.error) }
        Row {
            // Resend is enabled only once the countdown is over, while Verify is always enabled.
            OutlinedButton({ model.doAction(OTPUiAction.Resend) }, enabled = secondsLeft <= 0) { Text(stringResource(R.string.resend)) }
            Button({ model.doAction(OTPUiAction.Verify) }) { Text(stringResource(R.string.verify)) }
        }
    }
}
