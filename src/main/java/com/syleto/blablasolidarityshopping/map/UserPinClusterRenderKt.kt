package com.syleto.blablasolidarityshopping.map

/**
 * Pixel size used for both the width and height of the pin view.
 */
const val MARKER_DIM = 96
