/*
 * Covers the posting lists, chosen by intent or by the options menu: alerts, contacted, favorites
 * and the default visited list. The server builds each list's title from its count, so "visited
 * (4)" means four postings. show waits for the options menu to exist, then selects the one item
 * whose title matches the list name.
 */
package app

import android.content.Intent
import android.view.View
import kotlinx.android.synthetic.main.fragment_postings.view.*
import kotlinx.android.synthetic.main.item_posting.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListsTest : AppTest() {

    private fun show(list: String) {
        waitFor { shadowOf(activity).optionsMenu != null }
        val menu = shadowOf(activity).optionsMenu
        // single throws unless exactly one menu item has that title.
        activity.onOptionsItemSelected((0 until menu.size()).map(menu::getItem).single { it.title == list })
    }

    @Test
    fun anAlertIdOpensThatAlertsPostings() {
        start(Intent().putExtra("alert_id", "a1"))
        row("House in Surco")
        // Alert a1 holds p1 and p2, so the title counts 2 and the p3 office is absent.
        assertTrue("alerts (2)" in screen() && "Flat in Miraflores" in screen() && "Office" !in screen())
        // Two postings do not exceed the page of three, so hasMore is false and the more button is
        // gone.
        assertEquals(View.GONE, fragment.requireView().more.visibility)
    }

    @Test
    fun contactedShowsTheContactedPostings() {
        start()
        server.contacted += "p3"
        show("contacted")
        row("Office in San Isidro")
        assertTrue("contacted (1)" in screen())
    }

    @Test
    fun tickingAFavoriteStoresItAndShowsItInFavorites() {
        start()
        row("House in Surco").favorite.performClick()
        // postings[1] is p2, the House in Surco.
        waitFor { server.postings[1].favorite }
        show("favorites")
        val box = row("House in Surco").favorite
        waitFor { box.isChecked }
        assertTrue("favorites (1)" in screen())
        box.performClick()
        waitFor { !server.postings[1].favorite }
        // The server's list changed, so the favorites list only drops the house after a refresh.
        app.postings.refresh(false)
        waitFor { "favorites (0)" in screen() }
        assertFalse("House in Surco" in screen())
    }

    @Test
    fun refreshReloadsTheListingAndItsTitleAndHasMore() {
        start()
        row("Flat in Miraflores")
        // 4 visited minus 2 leaves 2, below the page of three, so hasMore turns false.
        server.visited -= setOf("p1", "p2")
        app.postings.refresh(false)
        waitFor { "visited (2)" in screen() }
        assertEquals(View.GONE, fragment.requireView().more.visibility)
        assertFalse(app.postings.hasMore)
    }

    @Test
    fun theOnboardingHintShowsOnlyOnce() {
        start()
        assertEquals(View.VISIBLE, fragment.requireView().onboarding.visibility)
        show("visited")
        waitFor { fragment.isResumed }
        assertEquals(View.GONE, fragment.requireView().onboarding.visibility)
    }

    @Test
    fun aFailedLoadReachesTheScreen() {
        server.stop()
        start()
        // A failed load reaches the list title as an error text containing the exception name.
        waitFor { "ConnectException" in fragment.requireView().listTitle.text }
    }
}
