/*
 * Robolectric end-to-end tests that launch MainActivity and drive its Compose UI by visible text.
 * They cover public pages, OTP login, profile confirmation and update, previews, home tabs,
 * submissions and histories. The helpers wait for a text, scroll to it where possible, and then
 * click it or replace its text. Tests reach the Koin-provided Backend to read the last OTP, seed a
 * submission or mark one processed, and reach SessionStore to start signed in. Koin is stopped
 * after each test.
 */
package com.talviza.app

import android.Manifest.permission.*
import android.graphics.*
import android.location.*
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.espresso.Espresso.pressBack
import com.talviza.data.session.SessionStore
import com.talviza.feature.updateprofilecitizen.ui.AccountProfileScreen_Preview
import com.talviza.home.HomeScreenPreview
import com.talviza.stubs.Backend
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Starts MainActivity for each test and gives access to both the activity and its Compose
     * tree.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so each use looks Backend up in the Koin context running now. Backend is a single,
     * so within one test every lookup returns the same instance.
     */
    private val backend get() = KoinPlatform.getKoin().get<Backend>()

    /**
     * Stops the global Koin context after each test, so a later test's lookups cannot reach this
     * test's Backend and its in-memory data.
     */
    @After fun stopDi() = stopKoin()

    /**
     * Polls for up to 5000 ms until some node's text equals the given string exactly, and fails
     * with a timeout otherwise.
     */
    private fun waitFor(text: String) = rule.waitUntil(5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * performScrollTo fails for a node outside a scrollable container, so that failure is ignored
     * and the same helper serves both kinds of node.
     */
    private fun node(text: String) = rule.onNodeWithText(text).apply { runCatching { performScrollTo() } }

    private fun click(text: String) = node(text).performClick()

    /**
     * Finds the field by its label text and replaces its whole content, so an empty string clears
     * it.
     */
    private fun type(label: String, text: String) = node(label).performTextReplacement(text)

    /**
     * Waits for and clicks each text in turn, which walks a navigation path such as Settings then
     * Profile.
     */
    private fun open(vararg texts: String) = texts.forEach { waitFor(it); click(it) }

    /**
     * Stores a session directly and skips the OTP login, so the tests that call it then expect the
     * signed-in screens.
     */
    private fun signIn() = KoinPlatform.getKoin().get<SessionStore>().save("session")

    // The README's start command.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun withoutSessionSplashLeadsToPublicDashboard() {
        waitFor("8 documents available")
        // NATIVE graphics mode makes the view draw real pixels. The decor view is drawn into a
        // bitmap of its own size and written as a PNG under target, and PNG ignores the quality
        // value of 100.
        val root = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        File("target/public-dashboard.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test fun simpleListPagesExpandsAndGoesBack() {
        open("Requirement documents", "Domicile letter")
        waitFor("• Family card")
        // Clicking the expanded title again collapses it, so its bullet line disappears.
        click("Domicile letter")
        rule.onNodeWithText("• Family card").assertDoesNotExist()
        // Marriage cover letter is the last of the eight catalogue entries, so this checks that
        // the list scrolls down to it.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Marriage cover letter"))
        rule.onNodeWithContentDescription("Back").performClick()
        waitFor("Login")
    }

    @Test fun loginRefusesUntilTheProfileIsConfirmed() {
        open("Login", "Request OTP")
        // Requesting an OTP with the field empty shows the validation error first.
        waitFor("Enter a valid phone number")
        type("Phone number", "81234567890")
        click("Request OTP")
        // The number matches the stored citizen, but the profile is not confirmed yet, so
        // Backend.requestOtp refuses with this message.
        waitFor("+6281234567890 is no confirmed citizen's number")
        click("Confirm your profile data")
        // A cleared name makes Confirm fail validation. After a valid name, Confirm saves the
        // profile, which confirms the citizen, so the next OTP request succeeds.
        type("Name", "")
        click("Confirm")
        waitFor("Fill in the name and a 16-digit NIK")
        type("Name", "Siti R")
        click("Confirm")
        waitFor("Request OTP")
        type("Phone number", "81234567890")
        click("Request OTP")
        waitFor("Verify")
    }

    @Test fun newPhoneNumberLeadsToOtpWhoseResentCodeGoesHome() {
        open("Login", "Confirm your profile data")
        waitFor("81234567890")
        // A number other than the stored one. Confirm saves it into the profile, so the OTP is
        // requested for this number.
        type("Phone number", "81111111111")
        open("Confirm", "Resend")
        // Resend asks for a new OTP, and the test waits until Backend has recorded it.
        rule.waitUntil { backend.lastSms != null }
        // Types a code that cannot be the one sent: 111111 when the code is 000000, and 000000
        // otherwise, so the wrong-code path always runs.
        type("OTP code", if (backend.lastSms!!.code == "000000") "111111" else "000000")
        click("Verify")
        waitFor("The OTP code is wrong")
        type("OTP code", backend.lastSms!!.code)
        click("Verify")
        waitFor("Siti Rahayu")
    }

    @Test fun updateProfileLeavesWhenLocationIsDeniedThenLogoutLeavesHome() {
        signIn()
        open("Settings", "Profile")
        waitFor("Register")
        val request = shadowOf(rule.activity).lastRequestedPermission
        // Answers the last permission request with -1, PERMISSION_DENIED, for two permissions, as
        // if the user refused location.
        rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { -1 })
        open("Log out")
        waitFor("8 documents available")
    }

    @Test fun updateProfileFillsLocationRefusesBadIdAndSaves() {
        // Grants both location permissions and gives the GPS provider a last location before the
        // profile opens. The form's location effect then fills latitude -6.9 and longitude 107.6,
        // which the test waits for as "107.6".
        shadowOf(rule.activity.application).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = -6.9; longitude = 107.6 }
        shadowOf(rule.activity.getSystemService(LocationManager::class.java)).simulateLocation(location)
        signIn()
        open("Settings", "Profile")
        waitFor("107.6")
        // Five digits fail the sixteen-digit NIK check, while the sixteen digits typed below pass
        // and the save shows Saved.
        type("ID number (NIK)", "12345")
        click("+62")
        click("Register")
        waitFor("Fill in the name and a 16-digit NIK")
        type("ID number (NIK)", "1234567890123456")
        click("Register")
        waitFor("Saved")
    }

    @Test fun previewsRenderWithTheirOwnModules() {
        // Each setContent replaces the activity's content with one preview, which shows its own
        // dummy data.
        rule.activity.setContent { HomeScreenPreview() }
        waitFor("Siti Rahayu")
        rule.activity.setContent { AccountProfileScreen_Preview() }
        waitFor("3273014506900002")
        // The private preview function is found by reflection on its file class. It is made
        // accessible and invoked statically with the current composer and 0, the two extra
        // arguments a parameterless composable takes on the JVM.
        val preview = Class.forName("com.talviza.feature.confirmprofilecitizen.ui.ErrorDummyPreviewKt").declaredMethods
            .first { it.name == "ErrorDummyPreview" }.apply { isAccessible = true }
        rule.activity.setContent { preview.invoke(null, currentComposer, 0) }
        waitFor("Error occured here but it is just dummy")
    }

    @Test fun storedSessionLeadsHomeWhereTabsSwitchAndWelcomeShowsOnce() {
        signIn()
        // Welcome! appears on the first home visit after signing in.
        waitFor("Welcome!")
        open("History")
        rule.onNodeWithText("History").assertIsSelected()
        open("Settings")
        // Back from Settings returns to the Dashboard tab, and the welcome does not show a second
        // time.
        pressBack()
        waitFor("Siti Rahayu")
        rule.onNodeWithText("Dashboard").assertIsSelected()
        rule.onNodeWithText("Welcome!").assertDoesNotExist()
    }

    @Test fun submissionSearchesRefusesEmptyPurposeAndCreates() {
        signIn()
        open("Submission")
        // Only titles containing the query stay, so Domicile letter drops out of the list.
        type("Search", "marriage")
        waitFor("Marriage cover letter")
        rule.onNodeWithText("Domicile letter").assertDoesNotExist()
        open("Marriage cover letter", "Submit")
        waitFor("Purpose is required")
        type("Purpose", "Wedding")
        open("Submit", "Dashboard")
        // The dashboard now counts the one new submission.
        waitFor("Submitted: 1")
    }

    @Test fun historiesEditEditableAndPreviewProcessed() {
        // Seeds submission 1 for catalogue document 1, Domicile letter, as editable with purpose
        // Bank account. runBlocking is needed because createSubmission suspends.
        runBlocking { backend.createSubmission(1, "Bank account") }
        signIn()
        open("History", "Domicile letter")
        waitFor("Bank account")
        type("Purpose", "School")
        click("Submit")
        waitFor("Submitted")
        // Marks submission 1 as Done and no longer editable, so it is listed under Done and opens
        // as the read-only preview showing "Purpose: School".
        backend.process(1)
        open("Dashboard", "History", "Done", "Domicile letter")
        waitFor("Purpose: School")
        rule.onNodeWithContentDescription("Back").performClick()
        waitFor("Done")
    }
}
