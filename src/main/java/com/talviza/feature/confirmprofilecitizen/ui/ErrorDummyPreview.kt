/*
 * Preview of ConfirmProfileCitizenScreen in its error state. It takes a FormProfileViewModel from
 * Koin, sends it a dummy Resource.Error state through doAction once, and draws the screen inside
 * TALVIZATheme with empty callbacks.
 */
package com.talviza.feature.confirmprofilecitizen.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.tooling.preview.Preview
import com.talviza.core.ui.theme.TALVIZATheme
import com.talviza.data.mechanism.Resource
import com.talviza.shared.formprofile.ui.FormProfileUiAction
import com.talviza.shared.formprofile.ui.FormProfileUiState
import com.talviza.shared.formprofile.ui.FormProfileViewModel
import org.koin.androidx.compose.koinViewModel

@Preview(showSystemUi = true)
@Composable
private fun ErrorDummyPreview() {

    val model = koinViewModel<FormProfileViewModel>()
    // Keyed on Unit, so the dummy state is sent once when the preview first composes, not again on
    // each recomposition.
    LaunchedEffect(Unit) {
        model.doAction(
            FormProfileUiAction.SetDummyState(
                FormProfileUiState(
                    Resource.Error("Error occured here but it is just dummy")
                )
            )
        )
    }

    TALVIZATheme {
        ConfirmProfileCitizenScreen(
            formProfileViewModel = model,
            onNavBack = { },
            onReportButtonClick = { },
            onUseAnotherNikButtonClick = { }
        )
    }
}
