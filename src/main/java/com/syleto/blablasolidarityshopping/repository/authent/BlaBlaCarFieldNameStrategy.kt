/*
 * A Gson naming strategy that turns camelCase Kotlin field names into lower snake_case JSON keys,
 * such as grantType into grant_type.
 */
package com.syleto.blablasolidarityshopping.repository.authent

import com.google.gson.FieldNamingStrategy

import java.lang.reflect.Field
import java.util.Locale

class BlaBlaCarFieldNameStrategy : FieldNamingStrategy {
    override fun translateName(field: Field): String {
        return separateCamelCase(field.name, "_").toLowerCase(Locale.ROOT)
    }

    companion object {

        /**
         * Puts the separator before every uppercase letter except one in first position, so "URL"
         * becomes "U_R_L" and then "u_r_l" once lowercased.
         */
        private fun separateCamelCase(name: String, separator: String): String {
            val translation = StringBuilder()
            val len = name.length
            for (i in 0 until len) {
                val character = name[i]
                if (Character.isUpperCase(character) && translation.isNotEmpty()) {
                    translation.append(separator)
                }
                translation.append(character)
            }
            return translation.toString()
        }
    }
}
