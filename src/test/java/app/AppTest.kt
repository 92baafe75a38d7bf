package app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.navent.realestate.MainActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.ListingsServer

/** Starts the listings-server stand-in and MainActivity against it. */
abstract class AppTest {

    lateinit var server: ListingsServer
    lateinit var controller: ActivityController<MainActivity>
    val activity get() = controller.get()

    @Before
    fun startServer() {
        server = ListingsServer()
        System.setProperty("api.url", server.url)
    }

    @After
    fun stopServer() = server.stop()

    fun start(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return activity
    }

    /** Runs the main looper until [done] holds, for at most five seconds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out; screen:\n${screen()}" }
            Thread.sleep(20)
        }
    }

    /** The texts that the screen shows, one a line. */
    fun screen(view: View = activity.window.decorView): String = when {
        !view.isShown -> ""
        view is TextView -> if (view.text.isBlank()) "" else "${view.text}\n"
        view is ViewGroup -> (0 until view.childCount).joinToString("") { screen(view.getChildAt(it)) }
        else -> ""
    }
}
