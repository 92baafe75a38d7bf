/*
 * Builds the app's shared objects lazily, each one once and on first use, and hands them to
 * screens through factory, inject and the Fragment.app extension. Most come from ServiceProvider
 * with a numeric id and a source object; the repositories and the API client are built here.
 */
package com.navent.realestate

import android.app.Application
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import api.ListingsApi
import app.provider.AppConfig
import app.provider.AppModule
import app.provider.RetrofitProvider
import app.provider.ServiceProvider
import app.provider.ViewModelFactory
import auth.CredentialsProvider
import com.google.gson.Gson
import com.navent.realestate.common.vo.REUrlHelper
import com.navent.realestate.db.REDb
import data.AuthRepository
import data.PostingsRepository
import garmeza.GarmeZaDialog
import javax.inject.Provider
import onboarding.OnboardingRepository
import prefs.PreferencesStore
import tracking.TrackingParams

/** Creates the app's objects through the providers and hands them to the screens. */
class REApp : Application() {

    private val module = AppModule()

    /**
     * Wraps from as a Provider; unless another source is given, the source is the application
     * itself.
     */
    private fun provide(id: Int, from: Any = this) = ServiceProvider(module, Provider { from }, id).get()

    val db by lazy { provide(0) as REDb }
    val tracking by lazy { provide(1) as TrackingParams }
    val prefs by lazy { provide(2) as SharedPreferences }
    /**
     * These two are built from prefs, so reading either one creates prefs first.
     */
    val urlHelper by lazy { provide(3, prefs) as REUrlHelper }
    val store by lazy { provide(4, prefs) as PreferencesStore }
    val credentials by lazy { CredentialsProvider(store) }
    val auth by lazy { ServiceProvider(module, Provider { credentials }).get() as AuthRepository }

    /** The system property api.url, when set, replaces the API's base URL. */
    val api: ListingsApi by lazy {
        val builder = RetrofitProvider(AppConfig(Gson())).get()
        // The base URL must be set on the builder before build.
        System.getProperty("api.url")?.let { builder.baseUrl(it) }
        builder.build().create(ListingsApi::class.java)
    }
    val postings by lazy { PostingsRepository(api, db) }
    val onboarding by lazy { OnboardingRepository(store) }
    val factory by lazy { ViewModelFactory(this) }

    /**
     * Fills the dialog's dependencies; callers must do this before showing it, as
     * PostingListFragment does.
     */
    fun inject(dialog: GarmeZaDialog) {
        dialog.viewModelFactory = factory
        dialog.fbAnalytics = tracking
        dialog.sharedPreferences = prefs
        dialog.credentialsProvider = credentials
        dialog.urlHelper = urlHelper
    }
}

/**
 * requireContext throws when the fragment is not attached.
 */
val Fragment.app get() = requireContext().applicationContext as REApp
