/*
 * Exposes the four pixar font resource ids as constants on one class.
 */
package com.syleto.pixar.util

import com.syleto.pixar.R

class PixarFontRes {

    companion object {
        /**
         * JvmField makes each id a static field, so Java reads it without a companion getter.
         */
        @JvmField
        val DEFAULT_FONT = R.font.pixar
        @JvmField
        val MEDIUM_FONT = R.font.pixar_medium
        @JvmField
        val DEFAULT_ITALIC_FONT = R.font.pixar_italic
        @JvmField
        val MEDIUM_ITALIC_FONT = R.font.pixar_medium_italic
    }
}
