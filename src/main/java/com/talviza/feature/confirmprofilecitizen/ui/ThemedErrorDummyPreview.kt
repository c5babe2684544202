/*
 * Themed variant of the error-state preview. The ViewModel lookup, the one-time Resource.Error
 * dispatch and the screen all sit inside an outer TALVIZATheme, and the screen is wrapped in a
 * second TALVIZATheme. Unlike the other previews it uses a plain @Preview without the system UI.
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

@Preview
@Composable
private fun ThemedErrorDummyPreview() {
    TALVIZATheme {
        val model = koinViewModel<FormProfileViewModel>()
        // Runs once per preview composition because of the Unit key. The error message is only
        // sample text for the screen to show.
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
}
