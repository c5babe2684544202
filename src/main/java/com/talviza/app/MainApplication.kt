/*
 * Starts Koin once per process with appModule and hosts the Compose UI in a single activity whose
 * content is AppContainer. The graph is started in Application.onCreate, before any screen asks
 * Koin for a view model.
 */
package com.talviza.app

import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.talviza.data.session.SessionStore
import com.talviza.feature.auth.login.ui.LoginViewModel
import com.talviza.feature.auth.otp.ui.OTPViewModel
import com.talviza.feature.dashboard.exposed.ui.DashboardExposedViewModel
import com.talviza.home.homeModule
import com.talviza.stubs.backendModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@MainApplication)
            modules(appModule)
        }
    }
}

val appModule = module {
    includes(homeModule, backendModule)
    // single gives one SessionStore for the whole process, so every view model that takes it sees
    // the same token flow.
    single { SessionStore(androidContext()) }
    viewModelOf(::AppViewModel)
    viewModelOf(::DashboardExposedViewModel)
    viewModelOf(::LoginViewModel)
    viewModelOf(::OTPViewModel)
}

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppContainer() }
    }
}
