// The app's start under its host. On a device, Android boots the Application and the manifest's launcher activity;
// here Robolectric is the host. This plays the host's part and no more: it starts the API stand-in, points the
// app at it, keeps the app's private preferences between starts (a device keeps its data; Robolectric's is new
// each run), boots the launcher activity, follows the activity it starts, and prints what the screen shows.
// Run it with the README's start command.
package com.syleto.blablasolidarityshopping.host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syleto.blablasolidarityshopping.model.PinUser
import com.syleto.stubs.ApiStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val server = ApiStandIn().apply { start() }
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "start-device")
        val prefs = File(app.dataDir, "shared_prefs")
        val kept = File(System.getProperty("start.state", "target/start-state"))
        if (kept.exists()) kept.copyRecursively(prefs, overwrite = true)

        var activity: Activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        while (true) {
            settle(1000)
            val next = shadowOf(activity).nextStartedActivity ?: break
            activity = launch(next)
        }
        val markers = (1..50).asSequence().map { settle(100); MapStandIn.current?.markers.orEmpty() }
            .firstOrNull { it.isNotEmpty() }.orEmpty()

        println("Screen: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("  $it") }
        markers.forEach { marker ->
            val pin = marker.tag as? PinUser
            println(if (pin != null) "  Map pin: ${pin.helper.name} at ${marker.position}" else "  Map cluster at ${marker.position}")
        }
        kept.deleteRecursively()
        prefs.copyRecursively(kept, overwrite = true)
        server.shutdown()
    }

    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()

    private fun settle(millis: Long) {
        Thread.sleep(millis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
