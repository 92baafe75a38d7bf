/*
 * Base for the Robolectric UI tests. Each test gets a fresh in-memory listings server, whose URL
 * is set as the api.url system property, and subclasses call start to launch MainActivity against
 * it. Tests read the UI through fragment, row and screen. waitFor pumps the main looper so that
 * background loads and LiveData updates land before the assertions run.
 */
package app

import android.content.Intent
import java.time.Duration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.navent.realestate.MainActivity
import com.navent.realestate.REApp
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.ListingsServer

/** Starts the listings-server stand-in and, with [start], MainActivity against it. */
abstract class AppTest {

    lateinit var server: ListingsServer
    lateinit var activity: MainActivity
    val app get() = activity.application as REApp

    @Before
    fun startServer() {
        server = ListingsServer()
        // This is set in @Before, ahead of any start call, so the activity built later sees this
        // test's server address.
        System.setProperty("api.url", server.url)
    }

    @After
    fun stopServer() = server.stop()

    fun start(intent: Intent? = null) {
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The screen that the nav graph shows now. */
    val fragment: Fragment
        get() = (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /** Runs the main looper until [done] holds, for at most five seconds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            // Throws IllegalStateException and dumps the visible text, so a failure shows where
            // the screen got stuck.
            check(System.currentTimeMillis() < end) { "timed out; screen:\n${screen()}" }
            // Sleeping between idles gives background threads, such as HTTP calls, real time to
            // post their results.
            Thread.sleep(20)
        }
    }

    /** The row of the posting titled [title], once the list shows it. */
    fun row(title: String): View {
        waitFor { title in screen() }
        // The row is taken to be the direct parent of the first TextView whose text equals the
        // title exactly.
        return find(activity.window.decorView, title)!!.parent as View
    }

    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** The texts that [view] shows, one a line. */
    fun screen(view: View = activity.window.decorView): String = when {
        // A hidden view yields nothing, so the texts inside hidden containers are skipped as well.
        !view.isShown -> ""
        view is TextView -> if (view.text.isBlank()) "" else "${view.text}\n"
        view is ViewGroup -> (0 until view.childCount).joinToString("") { screen(view.getChildAt(it)) }
        else -> ""
    }

    /**
     * Matches the lines that FirebaseAnalytics writes under this tag, which start with the event
     * name.
     */
    fun logged(event: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").filter { it.msg.startsWith(event) }
}
