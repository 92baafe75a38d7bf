/*
 * A single provider class whose id selects which dependency get() builds. What appProvider must
 * supply depends on that id: the app for 0 to 2, SharedPreferences for 3 and 4, and a
 * CredentialsProvider for any other value. get() keeps no state of its own, so any reuse of a
 * built object is left to the caller.
 */
package app.provider

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import auth.CredentialsProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.navent.realestate.REApp
import com.navent.realestate.common.vo.REUrlHelper
import com.navent.realestate.db.REDb
import data.AuthRepository
import java.util.Objects
import javax.inject.Provider
import prefs.PreferencesStore
import tracking.TrackingParams

/**
 * Provides one of several app-level dependencies, chosen by [id]:
 * 0 database, 1 tracking, 2 shared preferences, 3 url helper,
 * 4 preferences store, anything else the auth repository.
 */
class ServiceProvider(
    val module: AppModule,
    val appProvider: Provider<*>,
    val id: Int
) : Provider<Any> {

    /**
     * Five matches no case, so this constructor always yields the auth repository branch.
     */
    constructor(module: AppModule, appProvider: Provider<*>) : this(module, appProvider, 5)

    override fun get(): Any =
        when (id) {

            0 -> {
                val app = appProvider.get() as REApp
                // Queries may run on the main thread, and a missing migration wipes and rebuilds
                // the database instead of failing.
                Room.databaseBuilder(app, REDb::class.java, "re_db_develop_2.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
            }

            1 -> {
                val app = appProvider.get() as REApp
                TrackingParams(FirebaseAnalytics.getInstance(app.applicationContext))
            }

            2 -> {
                val app = appProvider.get() as REApp
                val sharedPreferences =
                    app.getSharedPreferences("urbaniaUR_prod_shared_pref_3", Context.MODE_PRIVATE)
                // Throws with this message if the platform returns null; otherwise the same
                // preferences object is returned.
                Objects.requireNonNull(
                    sharedPreferences,
                    "Cannot return null from a non-@Nullable @Provides method"
                )
                sharedPreferences
            }

            3 -> {
                val preferences = appProvider.get() as SharedPreferences
                // Any key absent from preferences yields null, which is passed on to REUrlHelper
                // unchanged.
                val policies = preferences.getString("policies", null)
                val termsOfUse = preferences.getString("terms_and_conditions_of_use", null)
                val termsOfContract = preferences.getString("terms_and_conditions_of_contract", null)
                val dataProtection = preferences.getString("data_protection", null)
                val inquiryBook = preferences.getString("inquiry_book", null)
                // Argument order differs from read order: termsOfContract goes last, after
                // inquiryBook.
                REUrlHelper(policies, termsOfUse, dataProtection, inquiryBook, termsOfContract)
            }

            4 -> {
                val preferences = appProvider.get() as SharedPreferences
                PreferencesStore.create(preferences)
            }

            else -> {
                // If appProvider supplies a different type, this cast throws ClassCastException,
                // as the casts in the other branches do.
                val credentialsProvider = appProvider.get() as CredentialsProvider
                AuthRepository(credentialsProvider)
            }
        }
}
