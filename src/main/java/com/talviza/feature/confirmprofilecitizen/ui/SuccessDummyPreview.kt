/*
 * Preview of ConfirmProfileCitizenScreen in its success state. It fills a Koin-provided
 * FormProfileViewModel with profileDataDummy wrapped in Resource.Success and passes no-op
 * navigation and button callbacks.
 */
package com.talviza.feature.confirmprofilecitizen.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.tooling.preview.Preview
import com.talviza.data.mechanism.Resource
import com.talviza.shared.formprofile.domain.model.profileDataDummy
import com.talviza.shared.formprofile.ui.FormProfileUiAction
import com.talviza.shared.formprofile.ui.FormProfileUiState
import com.talviza.shared.formprofile.ui.FormProfileViewModel
import org.koin.androidx.compose.koinViewModel

/**
 * Success-state preview fed with profileDataDummy. Unlike the error previews, the screen is drawn
 * without TALVIZATheme.
 */
@Preview(showSystemUi = true)
@Composable
private fun SuccessDummyPreview() {

    val model = koinViewModel<FormProfileViewModel>()
    // The effect runs after the first composition, so the dummy state reaches the ViewModel only
    // after the screen's first frame. The Unit key keeps it from being sent again on
    // recomposition.
    LaunchedEffect(Unit) {
        model.doAction(
            FormProfileUiAction.SetDummyState(
                FormProfileUiState(
                    Resource.Success(profileDataDummy)
                )
            )
        )
    }

    ConfirmProfileCitizenScreen(
        formProfileViewModel = model,
        onNavBack = { },
        onReportButtonClick = { },
        onUseAnotherNikButtonClick = { }
    )
}
