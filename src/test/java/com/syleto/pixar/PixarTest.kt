package com.syleto.pixar

import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.syleto.blablasolidarityshopping.AppTest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Widgets are built as a layout would build them: in a themed activity, from an AttributeSet. */
abstract class PixarTest : AppTest() {
    val activity: AppCompatActivity by lazy {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
    }

    fun attrs(vararg values: Pair<Int, String>): AttributeSet =
        Robolectric.buildAttributeSet().apply { values.forEach { addAttribute(it.first, it.second) } }.build()

    /** Shows [view] as the activity's content and runs the pending layout and posts. */
    fun <T : View> show(view: T): T = view.also { activity.setContentView(it); idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun View.textOf(id: Int) = findViewById<TextView>(id).text.toString()
    fun View.click(id: Int) = findViewById<View>(id).performClick()
    fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /** Whether this drawable was loaded from [res] (drawables of one resource share their constant state). */
    fun Drawable?.isOf(res: Int) = this?.constantState == activity.getDrawable(res)!!.constantState
    fun dp(value: Int) = (value * activity.resources.displayMetrics.density).toInt()
    fun color(res: Int) = activity.getColor(res)
}
