/*
 * Smoke test of launch: all four postings are visited, which exceeds the page of three, so the
 * more-hint shows.
 */
package app

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /** The app starts on the visited postings, with the more-hint, and prints its screen. */
    @Test
    fun startsOnVisitedPostings() {
        start()
        waitFor { "Flat in Miraflores" in screen() }
        println(screen())
        assertTrue("visited (4)" in screen() && "More postings are available" in screen())
    }
}
