/*
 * Builds the signed-in home shell: a Scaffold whose bottom tab bar drives a NavHost of type-safe
 * routes for the dashboard, the requirement list, the submission form, the history list, the
 * document preview, settings and profile. Tab taps navigate through navController in each item's
 * onClick and report their index to selectedIndex through TabBarView. The bar is shown only while
 * the current back stack entry sits under one of the four tab routes. The form and preview routes
 * carry custom argument types, so their destinations register a typeMap and decode the arguments
 * with toRoute. firstTimeLogin is shared state that stays true until the dashboard destination
 * first leaves composition.
 */
package com.talviza.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.StackedBarChart
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.StackedBarChart
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.talviza.core.ui.R
import com.talviza.core.ui.parts.tab.TabBarItem
import com.talviza.core.ui.parts.tab.TabBarView
import com.talviza.core.ui.util.KoinPreviewWrapper
import com.talviza.feature.dashboard.user.di.dashboardUserModule
import com.talviza.feature.dashboard.user.ui.DashboardUserScreen
import com.talviza.feature.requirementdocs.submission.ui.ReqDocList
import com.talviza.feature.requirementdocs.submission.ui.ReqDocViewModel
import com.talviza.feature.settings.ui.SettingsScreen
import com.talviza.feature.submission.form.ui.SubmissionDocFormArgs
import com.talviza.feature.submission.form.ui.SubmissionDocScreen
import com.talviza.feature.submission.form.ui.submissionDocFormArgsType
import com.talviza.feature.submissionhistory.common.domain.SubmissionHistory
import com.talviza.feature.submissionhistory.common.domain.submissionHistoryType
import com.talviza.feature.submissionhistory.docpreview.DocPreviewScreen
import com.talviza.feature.submissionhistory.histories.SubmissionHistoriesScreen
import com.talviza.feature.updateprofilecitizen.ui.UpdateProfileCitizenScreen
import kotlin.reflect.typeOf
import org.koin.androidx.compose.koinViewModel
import org.koin.core.annotation.KoinExperimentalAPI

/**
 * modifier is applied to the Scaffold, while sharedModifier is only forwarded to
 * DashboardUserScreen.
 */
@OptIn(KoinExperimentalAPI::class)
@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    sharedModifier: Modifier = Modifier,
) {
    val navController = rememberNavController()
    // The dashboard tab pops up to itself with launchSingleTop, so tapping it while on the
    // dashboard adds no second copy. The other tabs pop everything above the dashboard before
    // pushing, so Back from any tab lands on the dashboard, and tapping the same tab again
    // replaces its entry with a fresh one.
    val tabBarItems = listOf(
        TabBarItem(
            title = stringResource(R.string.dashboard),
            filledIcon = Icons.Filled.StackedBarChart,
            outlinedIcon = Icons.Outlined.StackedBarChart,
            onClick = { navController.navigate(Routes.DashboardRoute) { popUpTo(Routes.DashboardRoute); launchSingleTop = true } },
        ),
        TabBarItem(
            title = stringResource(R.string.submission),
            filledIcon = Icons.Filled.AddCircle,
            outlinedIcon = Icons.Rounded.AddCircle,
            onClick = { navController.navigate(Routes.InquiryRoute) { popUpTo(Routes.DashboardRoute) } },
        ),
        TabBarItem(
            title = stringResource(R.string.history),
            filledIcon = Icons.Filled.History,
            outlinedIcon = Icons.Outlined.History,
            onClick = { navController.navigate(Routes.HistoriesRoute) { popUpTo(Routes.DashboardRoute) } },
        ),
        TabBarItem(
            title = stringResource(R.string.settings),
            filledIcon = Icons.Filled.Settings,
            outlinedIcon = Icons.Outlined.Settings,
            onClick = { navController.navigate(Routes.AccountRoute) { popUpTo(Routes.DashboardRoute) } },
        ),
    )
    // Held with remember rather than rememberSaveable, so it returns to true if this composable's
    // saved state is recreated.
    var firstTimeLogin by remember { mutableStateOf(true) }
    // Emits a new value on every navigation, which is what lets showBottomBar below react to route
    // changes.
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    // The bottom bar is only shown on the top-level tab destinations
    val showBottomBar by remember {
        // derivedStateOf only notifies readers when the Boolean result flips, so the bottom bar
        // recomposes only on entering or leaving the tab routes.
        derivedStateOf {
            // hierarchy walks the destination and its parent graphs. Before the first entry exists
            // the chain is null, and == true turns that into false. For example, going from
            // InquiryRoute to FormSubmission finds no tab route, so the bar fades out.
            currentBackStackEntry?.destination?.hierarchy?.any {
                it.hasRoute(Routes.DashboardRoute::class) ||
                        it.hasRoute(Routes.InquiryRoute::class) ||
                        it.hasRoute(Routes.HistoriesRoute::class) ||
                        it.hasRoute(Routes.AccountRoute::class)
            } == true
        }
    }
    // Index into tabBarItems. It is set by tab taps and on the dashboard, and 0 is the dashboard,
    // matching startDestination.
    var selectedIndex by rememberSaveable { mutableIntStateOf(0) }

    // Every destination receives paddingValues from here except the settings and profile
    // destinations, which are composed without it.
    Scaffold(
        modifier = modifier,
        bottomBar = {
            AnimatedVisibility(
                visible = showBottomBar,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // The tab index changes only here and in the dashboard's effect. When Back returns
                // to the dashboard from another tab, that effect resets the index to 0.
                TabBarView(
                    currentTabIndex = selectedIndex,
                    items = tabBarItems,
                    onTabIndexClicked = { selectedIndex = it },
                )
            }
        }
    ) { paddingValues ->
        NavHost(
            navController = navController,
            startDestination = Routes.DashboardRoute,
        ) {
            composable<Routes.DashboardRoute> {
                // Keyed on Unit, so the effect runs each time the dashboard destination enters
                // composition and disposes when it leaves, for example on switching tabs. After
                // the first departure firstTimeLogin is false, so later dashboard visits pass
                // false to DashboardUserScreen.
                DisposableEffect(Unit) {
                    selectedIndex = 0
                    onDispose {
                        firstTimeLogin = false
                    }
                }

                DashboardUserScreen(
                    modifier = Modifier.padding(paddingValues),
                    sharedModifier = sharedModifier,
                    firstTimeLogin = firstTimeLogin,
                )
            }
            composable<Routes.InquiryRoute> {
                // The view model is resolved through Koin from the LocalViewModelStoreOwner that
                // NavHost supplies for this entry.
                val viewModel = koinViewModel<ReqDocViewModel>()
                val state by viewModel.state.collectAsState()
                // A tapped requirement opens the form with isNewDoc = true, copying its id, title,
                // letter level and letter type into the route.
                ReqDocList(
                    modifier = Modifier.padding(paddingValues),
                    viewModelPagingData = viewModel.pagingFlow,
                    state = state,
                    onAction = { action -> viewModel.doAction(action) },
                    onItemClick = {
                        navController.navigate(
                            Routes.FormSubmission(
                                args = SubmissionDocFormArgs(
                                    id = it.id,
                                    title = it.title,
                                    letterLevel = it.letterLevel,
                                    letterType = it.letterType,
                                    isNewDoc = true,
                                ),
                            ),
                        )
                    },
                )
            }
            // SubmissionDocFormArgs is not a built-in navigation type. The typeMap supplies
            // submissionDocFormArgsType so the route can be encoded into, and decoded from, the
            // entry's arguments.
            composable<Routes.FormSubmission>(
                typeMap = mapOf(
                    typeOf<SubmissionDocFormArgs>() to submissionDocFormArgsType,
                )
            ) {
                // The arguments are decoded once per composition of this entry rather than on
                // every recomposition.
                val args by remember {
                    mutableStateOf(it.toRoute<Routes.FormSubmission>().args)
                }
                // Both Back and a successful submit call navigateUp, which returns to whichever
                // screen opened the form: the requirement list or the history list.
                SubmissionDocScreen(
                    modifier = Modifier.padding(paddingValues),
                    onBack = { navController.navigateUp() },
                    onSuccessSubmit = { navController.navigateUp() },
                    args = args,
                )
            }
            composable<Routes.HistoriesRoute> {
                // Entries that are not editable open the read-only preview with the whole
                // SubmissionHistory as the route argument. Editable entries reopen the form with
                // isNewDoc = false and letterLevel passed as null.
                SubmissionHistoriesScreen(
                    modifier = Modifier.padding(paddingValues),
                    onItemHistoryClick = { submissionHistory ->
                        if (submissionHistory.isEditable.not()) {
                            navController.navigate(Routes.DocPreviewRoute(submissionHistory))
                        } else {
                            navController.navigate(
                                Routes.FormSubmission(
                                    args = SubmissionDocFormArgs(
                                        id = submissionHistory.id,
                                        title = submissionHistory.title,
                                        letterType = submissionHistory.letterType,
                                        letterLevel = null,
                                        isNewDoc = false,
                                    )
                                )
                            )
                        }
                    },
                )
            }
            // This typeMap plays the same role for the SubmissionHistory carried by
            // DocPreviewRoute.
            composable<Routes.DocPreviewRoute>(
                typeMap = mapOf(
                    typeOf<SubmissionHistory>() to submissionHistoryType
                )
            ) {
                // The history is decoded from the entry's arguments once and kept for this entry's
                // composition.
                val history by remember {
                    mutableStateOf(it.toRoute<Routes.DocPreviewRoute>().history)
                }
                DocPreviewScreen(
                    modifier = Modifier.padding(paddingValues),
                    submissionHistory = history,
                    onBack = navController::navigateUp,
                )
            }
            composable<Routes.AccountRoute> {
                // The trailing lambda is the only navigation SettingsScreen gets here, and it
                // pushes the profile route. Because that route is not a tab, the bottom bar hides
                // there.
                SettingsScreen {
                    navController.navigate(Routes.ProfileAccountRoute)
                }
            }
            composable<Routes.ProfileAccountRoute> {
                // navigateUp pops the profile entry and returns to the settings tab.
                UpdateProfileCitizenScreen(
                    onNavigateBack = { navController.navigateUp() },
                )
            }
        }
    }
}

/**
 * Renders in both light and dark themes.
 */
@PreviewLightDark
@Composable
fun HomeScreenPreview() {
    // Only dashboardUserModule is loaded, which covers the start destination. The preview shows
    // the dashboard tab, so the other routes' Koin dependencies are never resolved.
    KoinPreviewWrapper(listOf(dashboardUserModule)) {
        HomeScreen()
    }
}
