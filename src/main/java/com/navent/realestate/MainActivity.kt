/*
 * Hosts the navigation graph and lets its menu switch the posting list shown.
 */
package com.navent.realestate

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.urbania.urbaniaandroidapp.R

/** Hosts the nav graph; its menu switches among the posting lists. */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the host, so the host is added only the
        // first time.
        if (savedInstanceState == null) {
            // The intent's extras are the list's arguments: an alert_id, as a notification sends
            // it, opens that alert's postings.
            val host = NavHostFragment.create(R.navigation.nav_graph, intent.extras)
            // commitNow makes the host the primary navigation fragment at once, which
            // onOptionsItemSelected casts and relies on.
            supportFragmentManager.beginTransaction().add(android.R.id.content, host)
                .setPrimaryNavigationFragment(host).commitNow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Each title is also the list argument, e.g. choosing "favorites" opens the favourites
        // list.
        listOf("favorites", "contacted", "visited").forEach { menu.add(it) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val host = supportFragmentManager.primaryNavigationFragment as NavHostFragment
        host.navController.navigate(R.id.postings, Bundle().apply { putString("list", item.title.toString()) })
        return true
    }

    /**
     * Refreshes with force, so every listing still held is reloaded, not only those on screen.
     */
    fun onCallFinished() {
        Toast.makeText(this, R.string.call_finished, Toast.LENGTH_SHORT).show()
        (application as REApp).postings.refresh(true)
    }
}
