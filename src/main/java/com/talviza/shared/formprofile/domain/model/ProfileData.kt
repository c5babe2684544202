/*
 * ProfileData holds a citizen's profile as twenty mutable strings, coordinates included, and
 * profileDataDummy is one filled-in sample. Because the fields are vars, the form can set any
 * single field through a property reference on a fresh copy.
 */
package com.talviza.shared.formprofile.domain.model

/** Editable field by field in the form, always on a copy. */
data class ProfileData(
    var name: String, var idNumber: String, var familyCardNumber: String, var phoneNumber: String,
    var birthPlace: String, var birthDate: String, var gender: String, var religion: String, var marriageStatus: String,
    var bloodType: String, var education: String, var profession: String, var citizenhood: String,
    var familyRelationStatus: String, var address: String, var neighborhood: String, var subDistrict: String,
    var district: String, var latitude: String, var longitude: String,
)

/**
 * Sample values. The phone number is kept without its +62 prefix, which the form shows as a
 * separate button, and the coordinates are decimal-degree strings.
 */
val profileDataDummy = ProfileData(
    "Budi Santoso", "3171010101800001", "3171010101050001", "81398765432", "Jakarta", "1980-01-01",
    "Male", "Islam", "Married", "A", "Senior high school", "Trader", "WNI", "Head of family",
    "Jl. Sudirman 1", "RT 01/RW 01", "Menteng", "Central Jakarta", "-6.1865", "106.8341",
)
