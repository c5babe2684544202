/*
 * Kinds of user a login can be for; only citizen exists.
 */
package com.talviza.feature.auth.common.domain

enum class UserType {
    CITIZEN,
}
