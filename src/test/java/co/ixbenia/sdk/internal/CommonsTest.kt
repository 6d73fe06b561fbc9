/*
 * Checks the cookie store through new CookiePreferences instances, so only what is persisted
 * counts, and the let and require extensions on null, unequal and empty values.
 */
package co.ixbenia.sdk.internal

import com.syleto.android_commons.let2
import com.syleto.android_commons.let3
import com.syleto.android_commons.requireEqual
import com.syleto.android_commons.requireNonEmpty
import com.syleto.pixar.PixarTest
import org.junit.Assert.*
import org.junit.Test

/** The helper packages that sit beside pixar: android_commons' checks and ixbenia's stored cookies. */
class CommonsTest : PixarTest() {

    @Test
    fun cookiePreferencesKeepTheLastNonEmptySet() {
        CookiePreferences(app).saveCookies(setOf("session=1"))
        CookiePreferences(app).saveCookies(emptySet())
        assertEquals(setOf("session=1"), CookiePreferences(app).cookies)
    }

    @Test
    fun letAndRequireHelpersActOnlyOnPresentOrEqualValues() {
        assertEquals(3, let2(1, 2) { a, b -> a + b })
        // One null argument makes let3 return null without running the block.
        assertNull(let3(1, null as Int?, 3) { a, b, c -> a + b + c })
        assertTrue(runCatching { "a".requireEqual("b") { "differs" } }.exceptionOrNull() is IllegalStateException)
        // Only failure is checked here, not the exception type.
        assertTrue(runCatching { "".requireNonEmpty { "empty" } }.isFailure)
    }
}
