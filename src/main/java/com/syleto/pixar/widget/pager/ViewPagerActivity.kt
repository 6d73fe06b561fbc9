/*
 * Runs a paged walkthrough screen in which subclasses supply the pages and the final button's
 * label, and may react to closing or finishing. onCreate sets the layout and click handlers, and
 * onStart binds the pager once. Each page selection then swaps the next button for the end button
 * on the last page.
 */
package com.syleto.pixar.widget.pager

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import com.syleto.pixar.PixarActivity
import com.syleto.pixar.R
import com.syleto.pixar.widget.button.Button
import com.syleto.pixar.widget.button.FloatingButtonWidget

abstract class ViewPagerActivity : PixarActivity() {

    private val pager by lazy { findViewById<PagerWidget>(R.id.pager_widget) }
    private val closeButton by lazy { findViewById<ImageButton>(R.id.education_close) }
    private val nextButton by lazy { findViewById<FloatingButtonWidget>(R.id.education_next) }
    private val endButton by lazy { findViewById<Button>(R.id.education_dismiss_cta) }

    private val pagerDatas by lazy { addPagerDatas() }

    /**
     * Holds the last page index: three pages give 2, so displayButton shows the end button on page
     * 2. An empty list gives -1, which no page matches.
     */
    private val pagerSize by lazy { pagerDatas.size - 1 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_pager_screen)

        nextButton.setClickListener(View.OnClickListener { onNextClickAction() })
        // The subclass hook runs first and then the activity finishes; the close button follows
        // the same order.
        endButton.setClickListener(View.OnClickListener { onEndButtonClicked(); finish() })
        closeButton.setOnClickListener { onCloseButtonClicked(); finish() }
    }

    override fun onStart() {
        super.onStart()
        // Read again on every start, unlike the page list, which is built only once.
        endButton.text = setEndOfFlowButtonText()

        // The pager keeps its adapter, page and listener while the activity is stopped, so they are
        // set only on the first start.
        if (pager.adapter == null) initViewPager()
        // The listener fires only on page changes, so the current page's buttons are set here.
        displayButton(pager.currentItem)
    }

    private fun onNextClickAction() {
        // The next button is hidden on the last page, so this advance normally targets an existing
        // page.
        pager.setCurrentItem(pager.currentItem + 1, true)
    }

    private fun initViewPager() {
        bindAdapter(pagerDatas)
        pager.addOnPageChangeListener(PixarOnPageChangeListener { displayButton(it) })
    }

    private fun bindAdapter(pagersData: List<PagerData>) {
        pager.adapter = PixarPagerAdapter(pagersData)
    }

    private fun displayButton(currentPager: Int) {
        if (currentPager == pagerSize) {
            nextButton.visibility = View.GONE
            endButton.visibility = View.VISIBLE
        } else {
            endButton.visibility = View.GONE
            nextButton.visibility = View.VISIBLE
        }
    }

    abstract fun addPagerDatas(): List<PagerData>
    abstract fun setEndOfFlowButtonText(): String
    protected open fun onCloseButtonClicked() {}
    protected open fun onEndButtonClicked() {}
}
