/*
 * Renders the citizen profile-update screen, a scaffold whose top bar navigates back and whose
 * body is the shared profile form. The form shows state collected from FormProfileViewModel and
 * sends user actions back through doAction. On entry the screen asks for coarse and fine location
 * permissions, and a denial navigates back. The form is told whether both permissions are granted,
 * checked against the hosting Activity, and gets a centred button that dispatches Submit.
 */
package com.talviza.feature.updateprofilecitizen.ui

import android.Manifest
import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talviza.core.ui.R
import com.talviza.core.ui.parts.SimpleTopAppBar
import com.talviza.core.ui.util.KoinPreviewWrapper
import com.talviza.core.ui.util.PermissionRequester
import com.talviza.core.ui.util.isPermissionGranted
import com.talviza.shared.formprofile.di.formProfileModule
import com.talviza.shared.formprofile.ui.FormProfileScreen
import com.talviza.shared.formprofile.ui.FormProfileUiAction
import com.talviza.shared.formprofile.ui.FormProfileViewModel
import org.koin.androidx.compose.koinViewModel

@Composable
fun UpdateProfileCitizenScreen(
    model: FormProfileViewModel = koinViewModel(),
    onNavigateBack: () -> Unit
) {
    // Collecting the view model's state makes the screen recompose each time a new value is
    // emitted.
    val state by model.state.collectAsState()

    // Starts false and flips to true once the form reports it has loaded. It is passed to the form
    // as its key and is remembered, so it survives recomposition but resets when the screen leaves
    // composition.
    var hasLoadForm by remember { mutableStateOf(false) }

    // Preview rendering has no real Activity, so activity is null there; the safe cast also gives
    // null when the context is not an Activity.
    val activity = (LocalInspectionMode.current).let {
        if (it) null else (LocalContext.current as? Activity)
    }

    Scaffold(
        topBar = { SimpleTopAppBar(title = stringResource(R.string.profile), onNavigationClicked = onNavigateBack) },
    ) { paddingValues ->
        PermissionRequester(
            permissions = listOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            onPermissionGranted = {},
            onPermissionDenied = onNavigateBack
        )
        // Profile type selection is enabled, and choosing a phone code does nothing on this
        // screen.
        FormProfileScreen(
            modifier = Modifier.padding(paddingValues),
            state = state,
            onAction = { model.doAction(it) },
            canSelectProfileType = true,
            isLocationPermissionGranted = activity?.let {
                // Evaluated during composition, so the flag reflects the permissions as of the
                // latest recomposition; when activity is null the result falls back to false.
                activity.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                activity.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
            } ?: false,
            key = hasLoadForm,
            onLoadForm = { hasLoadForm = true },
            onNavigateToChoosePhoneCode = {},
            endBoxButton = { Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) { Button({ model.doAction(FormProfileUiAction.Submit) }, shape = RoundedCornerShape(5.dp), colors = ButtonDefaults.buttonColors().copy(containerColor = MaterialTheme.colorScheme.primary)) { Text(stringResource(R.string.register)) } } }
        )
    }
}

/**
 * Wraps the screen in a Koin setup holding only formProfileModule, so koinViewModel can resolve
 * the view model in preview.
 */
@Preview
@Composable
fun AccountProfileScreen_Preview() = KoinPreviewWrapper(listOf(formProfileModule)) {
    UpdateProfileCitizenScreen(onNavigateBack = {})
}
