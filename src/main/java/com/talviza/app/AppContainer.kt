/*
 * Hosts the app's navigation graph inside the theme and a shared-transition layout, starting at
 * the splash screen. Once the splash finishes, the AppViewModel's session check drives routing: a
 * valid session replaces the whole back stack with Home, and an invalid one replaces it with the
 * public dashboard. Two saveable flags are shared by the effects and the splash callback. One
 * holds back session checks until the splash is done, and the other stops Home from being
 * navigated to again after it has been shown. Login, OTP and profile confirmation hand off to each
 * other by clearing the back stack, while the requirement-files list is pushed on top of the
 * dashboard.
 */
package com.talviza.app

import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.haltec.talviza.ui.nav.ConfirmProfileDataRoute
import com.haltec.talviza.ui.nav.HomeRoute
import com.haltec.talviza.ui.nav.LoginRoute
import com.haltec.talviza.ui.nav.OTPRoute
import com.haltec.talviza.ui.nav.PublicDashboardRoute
import com.haltec.talviza.ui.nav.SimpleRequirementFilesRoute
import com.haltec.talviza.ui.nav.SplashScreenRoute
import com.talviza.core.ui.theme.TALVIZATheme
import com.talviza.feature.auth.common.domain.UserType
import com.talviza.feature.auth.login.ui.LoginScreen
import com.talviza.feature.auth.otp.ui.OTPScreen
import com.talviza.feature.confirmprofilecitizen.ui.ConfirmProfileCitizenScreen
import com.talviza.feature.dashboard.exposed.ui.DashboardExposedScreen
import com.talviza.feature.dashboard.exposed.ui.DashboardExposedViewModel
import com.talviza.feature.landingpage.ui.splash.MySplashScreen
import com.talviza.feature.requirementdocs.simple.ui.SimpleReqDocList
import com.talviza.feature.requirementdocs.simple.ui.SimpleReqDocViewModel
import com.talviza.home.HomeScreen
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.koin.androidx.compose.koinViewModel

/**
 * Root composable; the AppViewModel comes from Koin by default, so callers normally pass nothing.
 */
@Composable
fun AppContainer(
    model: AppViewModel = koinViewModel(),
) {
    val navController = rememberNavController()
    // Read through collectAsState, so every new AppViewModel state triggers recomposition and can
    // restart the session effect below.
    val state = model.state.collectAsState()
    // rememberSaveable keeps both flags across configuration changes, when every LaunchedEffect
    // runs again on first composition; without it a rotation would repeat the navigation the flags
    // guard.
    var splashscreenHasShown by rememberSaveable { mutableStateOf(false) }
    var homeRouteHasShown by rememberSaveable { mutableStateOf(false) }
    // The lifecycle state is exposed as Compose state so it can key the effect below.
    val lifecycleState = LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsState()
    // Restarts on every lifecycle change but acts only on RESUMED, so coming back from the
    // background checks the session again.
    LaunchedEffect(lifecycleState.value) {
        // The first RESUMED happens while the splash is still showing; that check is left to the
        // splash's onFinished, which also sets this flag.
        if (lifecycleState.value == Lifecycle.State.RESUMED && splashscreenHasShown) {
            model.doAction(AppUiAction.CheckSession)
        }
    }
    // isSessionValid is tri-state: null means not yet known and matches neither branch, so the
    // current screen (at first the splash) stays.
    LaunchedEffect(state.value.isSessionValid) {
        if (state.value.isSessionValid == true && !homeRouteHasShown) {
            // Popping up to the graph id inclusively empties the back stack, so Back from Home
            // leaves the app instead of returning to splash or login.
            navController.navigate(HomeRoute) {
                popUpTo(navController.graph.id) {
                    inclusive = true
                }
            }
            // Marked after navigating, so a repeated valid result or a recreated composition does
            // not rebuild the stack.
            homeRouteHasShown = true
        } else if (state.value.isSessionValid == false) {
            navController.navigate(PublicDashboardRoute) {
                popUpTo(navController.graph.id) {
                    inclusive = true
                }
            }
            // Cleared so that a later valid session, for example after logging in again, leads to
            // Home once more.
            homeRouteHasShown = false
        }
    }

    TALVIZATheme {
        // Provides the scope for sharedElement; the splash, login and home destinations all tag a
        // modifier with the key "logo", so that element animates between them.
        SharedTransitionLayout {
            Surface(
                modifier = Modifier
                    .fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
            ) {
                NavHost(
                    navController = navController,
                    startDestination = SplashScreenRoute
                ) {
                    composable<SplashScreenRoute> {
                        // onFinished asks for the first session check and then sets the flag, so
                        // later resumes also re-check.
                        MySplashScreen(
                            modifier = Modifier
                                .sharedElement(
                                    state = rememberSharedContentState("logo"),
                                    animatedVisibilityScope = this@composable
                                ),
                            onFinished = {
                                model.doAction(AppUiAction.CheckSession)
                                splashscreenHasShown = true
                            }
                        )
                    }
                    composable<LoginRoute> {
                        // Logs in as a citizen; both follow-up destinations replace the entire
                        // back stack.
                        LoginScreen(
                            modifier = Modifier
                                .sharedElement(
                                    state = rememberSharedContentState("logo"),
                                    animatedVisibilityScope = this@composable,
                                ),
                            userType = UserType.CITIZEN,
                            onOTPRequestSucceeded = {
                                navController.navigate(OTPRoute) {
                                    popUpTo(navController.graph.id) {
                                        inclusive = true
                                    }
                                }
                            }, onGoToConfirmProfileClicked = {
                                navController.navigate(ConfirmProfileDataRoute) {
                                    popUpTo(navController.graph.id) {
                                        inclusive = true
                                    }
                                }
                            }
                        )
                    }
                    composable<PublicDashboardRoute> {
                        // This model and state shadow the outer AppViewModel and its state inside
                        // this destination only; the view model is fetched from Koin inside this
                        // destination.
                        val model = koinViewModel<DashboardExposedViewModel>()
                        val state = model.state.collectAsState().value
                        DashboardExposedScreen(
                            state = state,
                            doAction = model::doAction,
                            onLoginClick = {
                                navController.navigate(LoginRoute) {
                                    popUpTo(navController.graph.id) {
                                        inclusive = true
                                    }
                                }
                            },
                            onSimpleReqDocsCardClicked = {
                                navController.navigate(SimpleRequirementFilesRoute)
                            },
                        )
                    }
                    composable<SimpleRequirementFilesRoute> {
                        val model = koinViewModel<SimpleReqDocViewModel>()
                        // The list consumes the paging flow directly, and each card click is
                        // forwarded unchanged as an action to its own view model.
                        SimpleReqDocList(
                            pagingFlow = model.pagingFlow,
                            onCardClick = { model.doAction(it) },
                            onBackClick = { navController.navigateUp() }
                        )
                    }
                    composable<ConfirmProfileDataRoute> {
                        // A confirmed profile goes back to login and an edited phone number goes
                        // to OTP, each clearing the back stack; onNavBack only pops the current
                        // entry.
                        ConfirmProfileCitizenScreen(
                            onConfirmationSucceeded = {
                                navController.navigate(LoginRoute) {
                                    popUpTo(navController.graph.id) {
                                        inclusive = true
                                    }
                                }
                            },
                            onEditPhoneNumberSucceeded = {
                                navController.navigate(OTPRoute) {
                                    popUpTo(navController.graph.id) {
                                        inclusive = true
                                    }
                                }
                            },
                            onNavBack = { navController.navigateUp() }
                        )
                    }
                    composable<OTPRoute> {
                        // sizeIn takes min width, min height, max width and max height in that
                        // order; the expiry is read from the system clock in the device's default
                        // zone each time this runs.
                        OTPScreen(
                            modifier = Modifier
                                .sizeIn(100.dp, 200.dp, 256.dp, 512.dp),
                            otpToken = "dummy",
                            otpExpiresAt = Clock.System.now()
                                .toLocalDateTime(TimeZone.currentSystemDefault())
                        )
                    }
                    composable<HomeRoute> {
                        // Shares the "logo" element with splash and login; this destination is
                        // reached only through the session effect.
                        HomeScreen(
                            modifier = Modifier
                                .sharedElement(
                                    state = rememberSharedContentState("logo"),
                                    animatedVisibilityScope = this@composable
                                ),
                        )
                    }
                }
            }
        }
    }
}
