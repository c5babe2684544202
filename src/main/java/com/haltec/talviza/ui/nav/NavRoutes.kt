/*
 * Serializable objects that each name one screen as a type-safe navigation destination; none
 * carries arguments.
 */
package com.haltec.talviza.ui.nav

import kotlinx.serialization.Serializable

@Serializable object SplashScreenRoute

@Serializable object PublicDashboardRoute

@Serializable object LoginRoute

@Serializable object OTPRoute

@Serializable object ConfirmProfileDataRoute

@Serializable object SimpleRequirementFilesRoute

@Serializable object HomeRoute
