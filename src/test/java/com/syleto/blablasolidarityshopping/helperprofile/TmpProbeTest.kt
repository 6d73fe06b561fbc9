package com.syleto.blablasolidarityshopping.helperprofile

import android.view.ViewGroup
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.host.MapStandIn
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.map.shownTexts
import com.syleto.blablasolidarityshopping.map.signIn
import com.syleto.blablasolidarityshopping.map.startedBy
import com.syleto.blablasolidarityshopping.model.PinUser
import com.syleto.blablasolidarityshopping.phone.giveAddress
import com.syleto.blablasolidarityshopping.phone.givePhone
import org.junit.Test
import org.robolectric.Robolectric

class TmpProbeTest : AppTest() {
    @Test
    fun probe() {
        server.users.getValue("u-camille").phone = null
        signIn("u-camille")
        val map = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        val pin = { MapStandIn.current?.markers?.firstOrNull { (it.tag as? PinUser)?.helper?.userId == "u-julien" } }
        settle { pin() != null && map.findViewById<ViewGroup>(R.id.left_items_layout).childCount > 0 }
        val profile = startedBy(map, HelperProfileActivity::class.java) { MapStandIn.current!!.click(pin()!!) }
        val phone = giveAddress(profile, R.id.contact_button)
        givePhone(phone, "0612345678")
        server.users.getValue("u-julien").phone = null
        phone.findViewById<android.view.View>(R.id.phone_end_flow).performClick()
        settle { shownTexts(phone).contains("Something went wrong. Please try again later.") }
        println("PROBE texts=" + shownTexts(phone) + " thread-probe")
    }
}
