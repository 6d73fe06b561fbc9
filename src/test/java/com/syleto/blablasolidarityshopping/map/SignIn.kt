package com.syleto.blablasolidarityshopping.map

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.blablaconnect.model.BlablacarUser
import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.repository.authent.Session
import com.syleto.blablasolidarityshopping.repository.user.UserRepositoryImpl
import com.syleto.blablasolidarityshopping.util.SessionProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.koin.core.KoinComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Signs [userId] in as BlaBlaConnect does with the token the carpool app hands over: that token as the session,
 * then the app's own repository POSTs /authenticate/bbc and keeps the help session and the user.
 */
fun AppTest.signIn(userId: String): BlablacarUser {
    val koin = object : KoinComponent {}.getKoin()
    val sessions = koin.get<SessionProvider>()
    sessions.putSession(Session(server.issueSignInToken(userId), "", "", 0L, 0L, "", "", emptyList()), false)
    val result = runBlocking { UserRepositoryImpl(koin.get(), sessions, koin.get()).authenticateUser() }
    return (result as Results.Success).result.user
}

/** Does [action] on [from] and starts, as Android would, the screen it opens, which must be a [type]. */
fun <T : Activity> startedBy(from: Activity, type: Class<T>, action: () -> Unit): T {
    action()
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent?.component?.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The texts the screen shows. */
fun shownTexts(activity: Activity): List<String> = texts(activity.window.decorView)

private fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
