// Stand-in for the app's server: its data stays in memory; an OTP is only logged.
package com.talviza.stubs

import android.util.Log
import com.talviza.feature.requirementdocs.common.RequirementDoc
import com.talviza.feature.submissionhistory.common.domain.SubmissionHistory
import com.talviza.shared.formprofile.domain.model.ProfileData
import java.util.UUID
import kotlin.time.Duration.Companion.minutes
import kotlinx.datetime.*
import org.koin.dsl.module

val backendModule = module {
    single { Backend() }
}

data class OtpTicket(val token: String, val expiresAt: LocalDateTime)

data class Sms(val code: String, val validUntil: Instant)

class Backend {
    private var citizen = ProfileData(
        "Siti Rahayu", "3273014506900002", "3273010101080011", "81234567890", "Bandung", "1990-06-05", "Female",
        "Islam", "Married", "O", "Bachelor", "Teacher", "WNI", "Wife", "Jl. Merdeka 10", "RT 02/RW 05", "Sumur Bandung",
        "Bandung", "", "",
    )
    private var citizenConfirmed = false
    private val catalogue = listOf(
        "Domicile letter|Village|Certificate|ID card|Family card",
        "Business permit|Village|Permit|ID card|Shop photo",
        "Low-income statement|Sub-district|Statement|ID card|Income slip",
        "Birth cover letter||Cover letter|Birth note|Family card",
        "Death cover letter||Cover letter|Death note|ID card",
        "Moving-out letter|District|Certificate|ID card|Moving form",
        "Good-conduct letter|Village|Cover letter|ID card|Photo",
        "Marriage cover letter|Sub-district|Cover letter|ID card|Birth certificate",
    ).mapIndexed { index, line ->
        val (title, level, type) = line.split("|")
        RequirementDoc(index + 1, title, level.ifEmpty { null }, type, line.split("|").drop(3))
    }
    private val submissions = mutableListOf<SubmissionHistory>()

    /** The last OTP sent, for a run or a test to read in place of a phone. */
    var lastSms: Sms? = null
        private set

    suspend fun requirementDocs(query: String, page: Int, size: Int): List<RequirementDoc> =
        catalogue.filter { it.title.contains(query, ignoreCase = true) }.drop(page * size).take(size)

    suspend fun requestOtp(phoneNumber: String): OtpTicket {
        require(citizenConfirmed && phoneNumber == citizen.phoneNumber) { "+62$phoneNumber is no confirmed citizen's number" }
        val sms = Sms("%06d".format((0..999_999).random()), Clock.System.now() + 5.minutes)
        lastSms = sms
        Log.i("Backend", "SMS to +62$phoneNumber: OTP ${sms.code}")
        return OtpTicket(UUID.randomUUID().toString(), sms.validUntil.toLocalDateTime(TimeZone.currentSystemDefault()))
    }

    suspend fun verifyOtp(token: String, code: String): String {
        val sms = lastSms
        require(sms != null && sms.code == code) { "The OTP code is wrong" }
        require(Clock.System.now() < sms.validUntil) { "The OTP code has expired" }
        lastSms = null
        return "$token:${UUID.randomUUID()}"
    }

    suspend fun profile() = citizen

    suspend fun saveProfile(profile: ProfileData) {
        citizen = profile
        citizenConfirmed = true
    }

    suspend fun createSubmission(docId: Int, purpose: String) {
        val doc = requireNotNull(catalogue.find { it.id == docId }) { "No requirement document $docId" }
        submissions += SubmissionHistory(submissions.size + 1, doc.title, doc.letterType, true, "Submitted", purpose)
    }

    suspend fun updateSubmission(id: Int, purpose: String) {
        val index = submissions.indexOfFirst { it.id == id }
        require(index >= 0 && submissions[index].isEditable) { "Submission $id can no longer be changed" }
        submissions[index] = submissions[index].copy(purpose = purpose)
    }

    suspend fun submissions() = submissions.toList()

    /** An officer's work on the real server, called only by runs and tests. */
    fun process(id: Int) {
        val index = submissions.indexOfFirst { it.id == id }
        submissions[index] = submissions[index].copy(isEditable = false, status = "Done")
    }
}
