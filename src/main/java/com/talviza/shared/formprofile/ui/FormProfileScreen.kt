/*
 * A profile form used by several flows. FormProfileViewModel keeps a FormProfileUiState in a
 * StateFlow and changes it only through doAction: Load fetches the profile, Change swaps in an
 * edited copy, Submit validates and then saves, and SetDummyState replaces the whole state, as a
 * preview does. FormProfileScreen keeps no state of its own. It renders the state it is given,
 * turns each edit into a Change carrying a modified copy, and can fill the coordinates from the
 * device's last known location. The caller wires state and onAction to the view model and supplies
 * the buttons at the end.
 */
package com.talviza.shared.formprofile.ui

import android.location.LocationManager
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.*
import com.talviza.core.ui.R as CoreR
import com.talviza.data.mechanism.*
import com.talviza.shared.formprofile.R
import com.talviza.shared.formprofile.domain.model.ProfileData
import com.talviza.stubs.Backend
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

/**
 * profile starts as Loading, which is also the condition that lets Load run. submit stays null
 * until a save finishes, and each edit or new Submit resets it to null, so an old Saved or error
 * line disappears.
 */
data class FormProfileUiState(
    val profile: Resource<ProfileData> = Resource.Loading,
    val loadedPhoneNumber: String? = null,
    val isInvalid: Boolean = false,
    val submit: Resource<Unit>? = null,
)

sealed interface FormProfileUiAction {
    data object Load : FormProfileUiAction
    data class Change(val profile: ProfileData) : FormProfileUiAction
    data object Submit : FormProfileUiAction
    data class SetDummyState(val state: FormProfileUiState) : FormProfileUiAction
}

class FormProfileViewModel(private val backend: Backend) : ViewModel() {
    private val _state = MutableStateFlow(FormProfileUiState())
    val state = _state.asStateFlow()

    fun doAction(action: FormProfileUiAction) {
        when (action) {
            // Only over the initial state: a state set before (a preview's) stays.
            FormProfileUiAction.Load -> if (_state.value.profile == Resource.Loading) viewModelScope.launch {
                // A second Load sent before this one finishes still sees Loading and starts
                // another fetch, and whichever update lands last wins.
                val profile = resourceOf { backend.profile() }
                // loadedPhoneNumber keeps the number as first loaded, because Change copies the
                // state without touching it. It stays null when the fetch fails.
                _state.update { it.copy(profile = profile, loadedPhoneNumber = (profile as? Resource.Success)?.data?.phoneNumber) }
            }
            is FormProfileUiAction.Change -> _state.update { it.copy(profile = Resource.Success(action.profile), submit = null) }
            FormProfileUiAction.Submit -> {
                // Nothing happens while the profile is loading or after it failed to load.
                val profile = (_state.value.profile as? Resource.Success)?.data ?: return
                // Valid means a non-blank name and an idNumber of exactly sixteen digits, because
                // matches needs the whole string to fit. For example, "12345" fails, and so does a
                // 16-digit number with a space in it, while "1234567890123456" passes.
                val isInvalid = profile.name.isBlank() || !profile.idNumber.matches(Regex("\\d{16}"))
                // The flag and the cleared result are set before any save, so an invalid form
                // never reaches the backend. A valid form shows no result line until the save
                // returns.
                _state.update { it.copy(isInvalid = isInvalid, submit = null) }
                if (!isInvalid) viewModelScope.launch {
                    // This saves the profile captured above, even if the user edits during the
                    // save, and resourceOf wraps the outcome as a Resource for the screen.
                    val submit = resourceOf { backend.saveProfile(profile) }
                    _state.update { it.copy(submit = submit) }
                }
            }
            is FormProfileUiAction.SetDummyState -> _state.value = action.state
        }
    }
}

/**
 * Pairs each label resource with the ProfileData property it edits. The list order is the
 * on-screen order, and the screen both reads and sets values through these references.
 */
private val fields = listOf(
    R.string.name to ProfileData::name,
    R.string.id_number to ProfileData::idNumber,
    R.string.family_card_number to ProfileData::familyCardNumber,
    R.string.phone_number to ProfileData::phoneNumber,
    R.string.birth_place to ProfileData::birthPlace,
    R.string.birth_date to ProfileData::birthDate,
    R.string.gender to ProfileData::gender,
    R.string.religion to ProfileData::religion,
    R.string.marriage_status to ProfileData::marriageStatus,
    R.string.blood_type to ProfileData::bloodType,
    R.string.education to ProfileData::education,
    R.string.profession to ProfileData::profession,
    R.string.citizenhood to ProfileData::citizenhood,
    R.string.family_relation_status to ProfileData::familyRelationStatus,
    R.string.address to ProfileData::address,
    R.string.neighborhood to ProfileData::neighborhood,
    R.string.sub_district to ProfileData::subDistrict,
    R.string.district to ProfileData::district,
    R.string.latitude to ProfileData::latitude,
    R.string.longitude to ProfileData::longitude,
)

/**
 * Everything it shows comes from state, and every user change goes out through onAction, so what
 * is on screen only changes when the caller feeds back a new state.
 */
@Composable
fun FormProfileScreen(
    modifier: Modifier = Modifier,
    state: FormProfileUiState,
    onAction: (FormProfileUiAction) -> Unit,
    canSelectProfileType: Boolean,
    isLocationPermissionGranted: Boolean,
    key: Boolean,
    onLoadForm: () -> Unit,
    onNavigateToChoosePhoneCode: () -> Unit,
    endBoxButton: @Composable () -> Unit,
) {
    val context = LocalContext.current
    val profile = (state.profile as? Resource.Success)?.data
    // Runs on entry and whenever key changes. With key true nothing loads, so a caller that has
    // already set the state can skip the fetch. With key false it sends Load, which the view model
    // ignores unless the profile is still Loading, and then calls onLoadForm.
    LaunchedEffect(key) {
        if (key) return@LaunchedEffect
        onAction(FormProfileUiAction.Load)
        onLoadForm()
    }
    // Fills the coordinates from the device's last known location, if it has one.
    LaunchedEffect(isLocationPermissionGranted, profile != null) {
        // Keyed on profile != null rather than on profile, so it runs when the profile arrives or
        // the permission changes, not after every edit. The profile it copies is the one present
        // when the effect started.
        if (!isLocationPermissionGranted || profile == null) return@LaunchedEffect
        val locations = context.getSystemService(LocationManager::class.java)!!
        // Asks each enabled provider in turn and takes the first last location that is not null.
        // If there is none, the fields stay as they are. The doubles are written as strings, so a
        // latitude of -6.9 becomes "-6.9".
        locations.getProviders(true).firstNotNullOfOrNull(locations::getLastKnownLocation)?.let {
            onAction(FormProfileUiAction.Change(profile.copy(latitude = "${it.latitude}", longitude = "${it.longitude}")))
        }
    }
    Column(modifier.padding(16.dp).verticalScroll(rememberScrollState()), Arrangement.spacedBy(8.dp)) {
        // In the Success branch, each edit copies resource.data, sets one property on the copy
        // through the field reference, and sends the copy as a Change, so the instance held in
        // state is never mutated.
        when (val resource = state.profile) {
            Resource.Loading -> CircularProgressIndicator()
            is Resource.Error -> Text(resource.message, color = MaterialTheme.colorScheme.error)
            is Resource.Success -> fields.forEach { (label, field) ->
                val change = { value: String -> onAction(FormProfileUiAction.Change(resource.data.copy().apply { field.set(this, value) })) }
                when {
                    // With canSelectProfileType, citizenhood becomes two chips, WNI and WNA. The
                    // chip equal to the current value shows as selected, and a tap sets that
                    // value. Otherwise citizenhood is a read-only text field. The phone field gets
                    // a leading button that only calls onNavigateToChoosePhoneCode and leaves the
                    // stored number unchanged.
                    label == R.string.citizenhood && canSelectProfileType -> Row {
                        Text(stringResource(label))
                        listOf("WNI", "WNA").forEach { FilterChip(field.get(resource.data) == it, { change(it) }, { Text(it) }) }
                    }
                    else -> OutlinedTextField(
                        field.get(resource.data),
                        change,
                        Modifier.fillMaxWidth(),
                        label = { Text(stringResource(label)) },
                        readOnly = label == R.string.citizenhood,
                        leadingIcon = if (label == R.string.phone_number) {
                            { TextButton(onClick = onNavigateToChoosePhoneCode) { Text(stringResource(R.string.plus_62)) } }
                        } else null,
                    )
                }
            }
        }
        // Shown while the last Submit failed validation, even above a loading or error message,
        // until a later Submit passes.
        if (state.isInvalid) Text(stringResource(CoreR.string.invalid_profile), color = MaterialTheme.colorScheme.error)
        // A null or Loading submit shows nothing.
        when (val submit = state.submit) {
            is Resource.Success -> Text(stringResource(CoreR.string.saved))
            is Resource.Error -> Text(submit.message, color = MaterialTheme.colorScheme.error)
            else -> Unit
        }
        // Placed last inside the scrolling column, so the caller's buttons scroll together with
        // the fields.
        endBoxButton()
    }
}
