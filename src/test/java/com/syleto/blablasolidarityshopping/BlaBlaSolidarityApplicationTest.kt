package com.syleto.blablasolidarityshopping

import org.robolectric.RuntimeEnvironment
import com.syleto.blablasolidarityshopping.model.HelperPost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlaBlaSolidarityApplicationTest {

    private val application = RuntimeEnvironment.getApplication() as BlaBlaSolidarityApplication

    @Test
    fun gsonWritesAndReadsTheWireNames() {
        val gson = application.createGson()
        assertEquals("{\"comment\":\"Saturdays\",\"has_car\":true}", gson.toJson(HelperPost("Saturdays", true)))
        assertEquals(HelperPost("x", false), gson.fromJson("{\"comment\":\"x\",\"has_car\":false}", HelperPost::class.java))
    }
}
