package com.syleto.blablasolidarityshopping.di

/**
 * Being private, these values can only be referenced inside this file.
 */
private enum class SourceType {
    BASE,
    BLABLACAR,
    BLABLAHELP }
