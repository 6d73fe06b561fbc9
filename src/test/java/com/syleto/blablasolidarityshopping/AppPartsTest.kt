/*
 * Tests the building blocks under the screens against the Koin graph the Application starts. It
 * reads the encrypted preferences both raw and through a new instance, checks the two session
 * slots, and checks the navigation controller's intents as Robolectric records them. The error
 * controller's messages are collected through a FeedbackMessageProvider that appends each error
 * text to a list.
 */
package com.syleto.blablasolidarityshopping

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.repository.authent.Session
import com.syleto.blablasolidarityshopping.util.SessionProvider
import com.syleto.blablasolidarityshopping.util.StringsProviderImpl
import com.syleto.blablasolidarityshopping.util.error.ErrorControllerImpl
import com.syleto.blablasolidarityshopping.util.error.FeedbackMessageProvider
import com.syleto.blablasolidarityshopping.util.network.ConnectivityHelperImpl
import com.syleto.blablasolidarityshopping.util.sharedPrefs.CipherStrategyImpl
import com.syleto.blablasolidarityshopping.util.sharedPrefs.EncryptedSharedPreferences
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import java.util.concurrent.CancellationException

/** The rules of the storage, navigation and error parts that the screens' jobs rest on. */
class AppPartsTest : AppTest() {

    /**
     * A getter, not a field, so each use reads the Koin context of the running test.
     */
    private val koin get() = KoinContextHandler.get()

    @Test
    fun encryptedPreferencesKeepNoPlainValueAndReadBackWhatTheyWroteAfterARestart() {
        // commit() writes synchronously, so the file read below already holds both entries.
        koin.get<EncryptedSharedPreferences>().edit().putString("bbc_user", "Julien").putBoolean("is_first_load", false).commit()

        val file = app.getSharedPreferences("blablahelper", Context.MODE_PRIVATE).all
        // Keys stay readable; only the values are expected to be transformed.
        assertEquals(setOf("bbc_user", "is_first_load"), file.keys)
        // Neither value may equal the plain "false" or contain the name written above; the failure
        // message shows the stored values.
        assertFalse(file.values.toString(), file.values.any { it == "false" || it.toString().contains("Julien") })
        // A new instance with a new CipherStrategyImpl must still read both values, so decryption
        // cannot depend on state held only by the first instance.
        val restarted = EncryptedSharedPreferences(app, "blablahelper", CipherStrategyImpl())
        assertEquals("Julien", restarted.getString("bbc_user", null))
        // The default is true, so a false result proves the stored value was read.
        assertFalse(restarted.getBoolean("is_first_load", true))
    }

    @Test
    fun sessionsOfTheHelpApiAndOfTheEdgeApiKeepTheirOwnSlots() {
        val sessions = koin.get<SessionProvider>()
        fun session(token: String) = Session(token, "", "bearer", 0L, 3600L, "", "", emptyList())
        // The help slot starts empty.
        assertNull(sessions.getSession(false))
        sessions.putSession(session("help"), false)
        sessions.putSession(session("edge"), true)
        // A second put on the same slot replaces the first, and neither edge put touches the help
        // slot.
        sessions.putSession(session("edge2"), true)
        assertEquals("help", sessions.getSession(false)?.accessToken)
        assertEquals("edge2", sessions.getSession(true)?.accessToken)
    }

    @Test
    fun navigationSendsTheRequestCodeValueAndTheExtras() {
        val host = Robolectric.buildActivity(Activity::class.java).get()
        val navigation = ActivityNavigationController(host)

        // The request code goes in as a resource id; the check below expects the controller to
        // pass its integer value instead.
        navigation.startActivityForResult(MapActivity::class, Bundle().apply { putString("ORIGIN", "FROM_MAP") }, R.integer.req_location)
        val forResult = shadowOf(host).nextStartedActivityForResult
        assertEquals(app.resources.getInteger(R.integer.req_location), forResult.requestCode)
        assertEquals(MapActivity::class.java.name, forResult.intent.component?.className)
        assertEquals("FROM_MAP", forResult.intent.getStringExtra("ORIGIN"))

        navigation.startActivityClearTop(MapActivity::class)
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Masking ignores any other flags the controller may add.
        assertEquals(flags, shadowOf(host).nextStartedActivity.flags and flags)
    }

    @Test
    fun apiErrorCodesBecomeTheirMessagesAndNoConnectionTheNetworkMessage() {
        val shown = mutableListOf<String>()
        val feedback = object : FeedbackMessageProvider {
            override fun error(msg: String, closable: Boolean) { shown += msg }
            override fun success(msg: String, closable: Boolean) {}
        }
        val errors = ErrorControllerImpl(feedback, ConnectivityHelperImpl(app), StringsProviderImpl(app), app.createGson())
        fun answer(body: String) = HttpException(Response.error<Any>(400, ResponseBody.create(MediaType.get("application/json"), body)))

        // Of these five codes, the first three have messages of their own and the last two fall
        // back to the generic text, as does the unparsable "<html>" body.
        listOf("helper_already_contacted", "helper_received_too_many_requests", "rate_limited", "failed_to_send_sms", "other")
            .forEach { errors.handleNetworkError(answer("{\"errors\":[\"$it\"],\"main_error\":\"$it\",\"success\":false}")) }
        errors.handleNetworkError(answer("<html>"))
        // A cancellation shows nothing: the expected list has no entry for it.
        errors.handleNetworkError(CancellationException())
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // With no active network the network message wins, even over a code that has its own
        // message.
        errors.handleNetworkError(answer("{\"main_error\":\"rate_limited\"}"))

        val generic = app.getString(R.string.global_error_message_forbidden)
        assertEquals(listOf(
            app.getString(R.string.request_error_message_already_contacted),
            app.getString(R.string.request_error_message_too_many_request),
            app.getString(R.string.request_error_message_rate_limited),
            generic, generic, generic,
            app.getString(R.string.global_error_text_network_error)
        ), shown)
    }
}
