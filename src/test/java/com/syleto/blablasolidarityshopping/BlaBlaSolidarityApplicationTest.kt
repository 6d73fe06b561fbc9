package com.syleto.blablasolidarityshopping

import com.syleto.blablasolidarityshopping.model.HelperPost
import org.junit.Assert.assertEquals
import org.junit.Test

class BlaBlaSolidarityApplicationTest : AppTest() {

    @Test
    fun gsonWritesAndReadsTheWireNames() {
        val gson = app.createGson()
        assertEquals("{\"comment\":\"Saturdays\",\"has_car\":true}", gson.toJson(HelperPost("Saturdays", true)))
        assertEquals(HelperPost("x", false), gson.fromJson("{\"comment\":\"x\",\"has_car\":false}", HelperPost::class.java))
    }
}
