package com.syleto.blablasolidarityshopping.phone

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.syleto.blablasolidarityshopping.AppTest
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.addaddress.AddAddressActivity
import com.syleto.blablasolidarityshopping.map.startedBy
import com.syleto.blablasolidarityshopping.seachaddress.SearchAddressActivity
import com.syleto.pixar.widget.input.phonenumber.PhoneNumberInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Types [text] into the field inside the input widget [id], as the keyboard would. */
fun Activity.type(id: Int, text: String) = editText(findViewById(id))!!.setText(text)

private fun editText(view: View): EditText? = view as? EditText
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

/** Clicks [view] of [from] and, once the background calls answered, starts the screen it opened, a [type]. */
fun <T : Activity> AppTest.after(from: Activity, view: View, type: Class<T>): T = startedBy(from, type) {
    shadowOf(from).clearNextStartedActivities()
    view.performClick()
    settle { shadowOf(from).peekNextStartedActivity() != null }
}

/** The address step started by [from]'s [id]: "Place Bellecour" searched and picked; it leads to the phone step. */
fun AppTest.giveAddress(from: Activity, id: Int): PhoneActivity {
    val address = after(from, from.findViewById(id), AddAddressActivity::class.java)
    val search = startedBy(address, SearchAddressActivity::class.java) {
        address.findViewById<View>(R.id.search_form_departure_input).performClick()
    }
    search.type(R.id.search_address_input, "Bellecour")
    val list = search.findViewById<RecyclerView>(R.id.address_recycler_view)
    settle { list.childCount > 0 }
    return after(search, list.getChildAt(0), PhoneActivity::class.java)
}

/**
 * The phone step: the countries of raw/phone_countries sorted by name, [country] picked (France, second after Belgium,
 * unless told), the number typed; Continue only shows with it.
 */
fun AppTest.givePhone(phone: PhoneActivity, number: String, country: Pair<Int, String> = 1 to "33") {
    val input = phone.findViewById<PhoneNumberInput>(R.id.phone_number_input)
    val countries = input.findViewById<Spinner>(R.id.spinner)
    assertEquals(7, countries.adapter.count)
    countries.setSelection(country.first)
    settle { runCatching { input.getSelectedItem().countryCode }.getOrNull() == country.second }
    val next = phone.findViewById<View>(R.id.phone_end_flow)
    assertFalse(next.isShown)
    phone.type(R.id.phone_number_input, number)
    assertTrue(next.isShown)
}
