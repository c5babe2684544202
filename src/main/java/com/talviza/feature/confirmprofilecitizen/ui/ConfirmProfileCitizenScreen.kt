/*
 * Shows the shared profile form for a citizen to confirm, with profile type selection turned off,
 * and reports the outcome of submitting it. Submitting goes through FormProfileViewModel. When its
 * submit result is a success, the screen compares the submitted phone number with the one first
 * loaded to pick which callback to call.
 */
package com.talviza.feature.confirmprofilecitizen.ui

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.talviza.core.ui.R
import com.talviza.core.ui.parts.SimpleTopAppBar
import com.talviza.data.mechanism.Resource
import com.talviza.shared.formprofile.ui.*
import org.koin.androidx.compose.koinViewModel

@Composable
fun ConfirmProfileCitizenScreen(
    formProfileViewModel: FormProfileViewModel = koinViewModel(),
    onNavBack: () -> Unit,
    onConfirmationSucceeded: () -> Unit = {},
    onEditPhoneNumberSucceeded: () -> Unit = {},
    onReportButtonClick: (() -> Unit)? = null,
    onUseAnotherNikButtonClick: (() -> Unit)? = null,
) {
    val state by formProfileViewModel.state.collectAsState()
    // Starts false and becomes true once the form reports that it has loaded; the form receives it
    // as key.
    var hasLoadForm by remember { mutableStateOf(false) }
    // A changed phone number goes through OTP.
    LaunchedEffect(state.submit) {
        val profile = (state.profile as? Resource.Success)?.data
        // Nothing happens until submit is a success and the profile has loaded.
        if (state.submit !is Resource.Success || profile == null) return@LaunchedEffect
        if (profile.phoneNumber != state.loadedPhoneNumber) onEditPhoneNumberSucceeded() else onConfirmationSucceeded()
    }
    // The Scaffold's padding goes to the form so the top bar does not cover it. The report and
    // other extra button appear only when their callbacks are given.
    Scaffold(topBar = { SimpleTopAppBar(stringResource(R.string.confirm_profile_link), onNavBack) }) { paddingValues ->
        FormProfileScreen(
            modifier = Modifier.padding(paddingValues),
            state = state,
            onAction = formProfileViewModel::doAction,
            canSelectProfileType = false,
            isLocationPermissionGranted = false,
            key = hasLoadForm,
            onLoadForm = { hasLoadForm = true },
            onNavigateToChoosePhoneCode = {},
            endBoxButton = {
                Button({ formProfileViewModel.doAction(FormProfileUiAction.Submit) }) { Text(stringResource(R.string.confirm)) }
                onReportButtonClick?.let { OutlinedButton(it) { Text(stringResource(R.string.report)) } }
                onUseAnotherNikButtonClick?.let { OutlinedButton(it) { Text(stringResource(R.string.use_another_nik)) } }
            },
        )
    }
}
