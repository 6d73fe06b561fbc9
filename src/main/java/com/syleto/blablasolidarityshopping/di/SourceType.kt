package com.syleto.blablasolidarityshopping.di

/**
 * Names, as Koin qualifiers, the HTTP client and Retrofit set-up of each backend.
 */
enum class SourceType {
    BASE,
    BLABLACAR,
    BLABLAHELP }
