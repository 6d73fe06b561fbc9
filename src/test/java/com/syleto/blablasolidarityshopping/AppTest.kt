package com.syleto.blablasolidarityshopping

import android.os.Looper
import android.provider.Settings
import com.syleto.stubs.ApiStandIn
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Base of the Robolectric tests: the API stand-in runs for each test, the device has an id, and Koin, which the
 * Application starts for each test, is stopped after it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: BlaBlaSolidarityApplication get() = RuntimeEnvironment.getApplication() as BlaBlaSolidarityApplication
    lateinit var server: ApiStandIn

    @Before
    fun startServer() {
        server = ApiStandIn().apply { start() }
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    @After
    fun stopAll() {
        server.shutdown()
        stopKoin()
    }

    /** Runs the main looper, letting background calls answer, until [done] holds (or about five seconds pass). */
    fun settle(done: () -> Boolean = { false }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
    }
}
