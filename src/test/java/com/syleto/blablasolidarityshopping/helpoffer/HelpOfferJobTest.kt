/*
 * Builds the help offer screen with no intent extras and checks that its shown texts include the
 * title, a name, the rating, the button label and a line beginning "Mes horaires".
 */
package com.syleto.blablasolidarityshopping.helpoffer

import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.map.shownTexts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class HelpOfferJobTest : AppTest() {

    @Test
    fun theHelpOfferScreenShowsTheOffer() {
        val screen = Robolectric.buildActivity(HelpOfferActivity::class.java).setup().get()
        val shown = shownTexts(screen)
        // The list of shown texts is the failure message, so a miss prints everything that was
        // shown.
        assertTrue(shown.toString(), shown.containsAll(listOf("Title", "Doe", "5/5 - 4 ratings", "I'm Interested")))
        assertTrue(shown.toString(), shown.any { it.startsWith("Mes horaires") })
    }
}
