package com.syleto.pixar

import androidx.appcompat.app.AppCompatActivity

/**
 * Base activity of the pixar screens. Being an AppCompatActivity, it gives its subclasses the
 * support fragment manager and a lifecycle owner.
 */
open class PixarActivity : AppCompatActivity()
