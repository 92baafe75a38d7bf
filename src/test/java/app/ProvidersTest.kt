/*
 * Checks the objects that the application exposes, namely the database, analytics, preferences,
 * URL helper, session and API client, against the test server. answer observes a call's LiveData
 * forever and pumps the looper until the first value arrives, so each API call can be asserted
 * synchronously.
 */
package app

import android.content.Context
import api.ApiResponse
import app.provider.AppModule
import app.provider.ServiceProvider
import com.navent.realestate.common.vo.REUrlHelper
import com.navent.realestate.listing.data.repos.ContactRequest
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProvidersTest : AppTest() {

    @Test
    fun eachIdSuppliesItsObjectToTheApp() {
        start()
        app.db.favorites().put(com.navent.realestate.db.Favorite("p1", true))
        var stored: Boolean? = null
        app.db.favorites().observe("p1", false).observeForever { stored = it }
        waitFor { stored == true }
        app.tracking.log("Opened", mapOf("screen" to "list"))
        // The logged line is the event name followed by the Bundle's string form.
        assertEquals("Opened Bundle[{screen=list}]", logged("Opened").single().msg)
        app.prefs.edit().putString("policies", "https://t.example/privacy").apply()
        val named = activity.getSharedPreferences("urbaniaUR_prod_shared_pref_3", Context.MODE_PRIVATE)
        // A ServiceProvider built by hand for id 3 reads this named prefs file. It returns the
        // policies value written through app.prefs, so both use the same file.
        val urls = ServiceProvider(AppModule(), Provider { named }, 3).get() as REUrlHelper
        assertEquals("https://t.example/privacy", urls.policies)
        assertNull(urls.termsOfUse)
        assertFalse(app.auth.hasSession)
        app.store["user_email"] = "ann@mail.com"
        // The session follows whether user_email is stored.
        assertTrue(app.auth.hasSession)
    }

    private fun <T> answer(call: () -> androidx.lifecycle.LiveData<ApiResponse<T>>): ApiResponse<T> {
        var answer: ApiResponse<T>? = null
        call().observeForever { answer = it }
        waitFor { answer != null }
        return answer!!
    }

    @Test
    fun theApiClientConvertsRealAnswers() {
        start()
        val page = answer { app.api.postings("alerts", "a1") }.body!!
        // Alert a1 gives 2 postings; the second, p2, is a rent.
        assertEquals(listOf("alerts (2)", "Flat in Miraflores", "rent"), listOf(page.title, page.postings[0].title, page.postings[1].operationType))
        assertEquals("saved", answer { app.api.favorite("p2", true) }.body)
        assertEquals(listOf("+51 1 555 0202"), answer { app.api.phones("p2", false) }.body)
    }

    @Test
    fun failuresArriveAsErrors() {
        start()
        val refused = answer { app.api.contact("p1", ContactRequest("", "Hi", "Ann", "555", false)) }
        // A refusal comes back with a null body and an error of the form "code message".
        assertEquals(null to "400 An email is needed", refused.body to refused.error)
        server.stop()
        // Once the server stops, a call yields an error text naming ConnectException instead of
        // throwing.
        assertTrue("ConnectException" in answer { app.api.phones("p1", false) }.error!!)
    }
}
