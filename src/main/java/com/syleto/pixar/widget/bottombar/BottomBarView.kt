package com.syleto.pixar.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.syleto.pixar.R
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomBarView : BottomNavigationView {

    var tabPosition = 0 // Position of the active Tab

    private var badgeValue = 0

    var badgePosition: Int = 0
        set(value) {
            // Must be a valid tab index, and loadTabs must already have run, because updateBadge
            // reads tabDataList. The badge leaves the previous tab before it moves.
            removeBadge(field)
            field = value
            updateBadge()
        }

    /**
     * Set only by loadTabs; currentTab, updateBadge and setActiveTab throw until loadTabs has run.
     */
    private lateinit var tabDataList: ArrayList<BottomNavigationData>

    var onMenuTabChangedListener: OnMenuTabChangedListener? = null

    /**
     * Get the current active BottomNavigation tab
     *
     * @return The corresponding {@link BottomNavigationData} which hold all the required information
     */
    val currentTab: BottomNavigationData
        get() = tabDataList[tabPosition]


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Load BottomNavigation menu
     *
     * @param tabDataList Will contain all your tab information: iconResId, id, title, etc.
     */
    fun loadTabs(tabDataList: ArrayList<BottomNavigationData>) {
        this.tabDataList = tabDataList
        // Clearing first lets loadTabs be called again without duplicating items.
        menu.clear()
        for (data in tabDataList) {
            // We need to add the item in the same order as tabDataList, this is why the groupId is always 0
            menu.add(0, data.tabId, 0, data.tabTitle).setIcon(data.tabIconResourceId)
        }

        // Initialize the listener which will provide the correct BottomNavigation item when clicked
        initListener()

        updateBadge()
    }

    private fun initListener() {
        setOnNavigationItemSelectedListener(BottomNavigationView.OnNavigationItemSelectedListener { menuItem ->
            val index = tabDataList.indexOfFirst { it.tabId == menuItem.itemId }

            if (hasPositionChanged(index)) {
                // The listener runs before tabPosition changes, so tabPosition still holds the old
                // position during the callback.
                onMenuTabChangedListener?.onMenuTabChanged(tabDataList[index])

                tabPosition = index

                // Update the badge once the new selection has been applied
                post { updateBadge() }
            }
            // Returning true keeps the item shown as selected, even when the tab did not change.
            true
        })
    }

    /**
     * Handle anchoring the bottom bar
     *
     * @see .setLayoutValues
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            val layoutParams = layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior
            if (behavior is BottomBarBehavior) {
                // Only a BottomBarBehavior inside a CoordinatorLayout receives the bar height.
                behavior.setLayoutValues(resources.getDimensionPixelSize(R.dimen.bottom_bar_height))
            }
        }
    }

    /**
     * Update the bottom bar badge
     */
    internal fun updateBadge() {
        // Always reset the badge before updating it
        removeBadge(badgePosition)

        // If the badge is on the current tab do not add it. We need to retrieve the tab id as the tabPosition is not reliable
        val activeTabId = selectedItemId
        // A count of zero or below shows no badge.
        if (activeTabId != tabDataList[badgePosition].tabId && badgeValue > 0) {
            addBadge(badgePosition, badgeValue)
        }
    }

    /**
     * Create and position a badge with the unread count inside
     *
     * @param position Position of the actual badge to add
     * @param unReadNotificationCount Badge number to display
     */
    private fun addBadge(position: Int, unReadNotificationCount: Int) {
        // Assumes the menu view is the first child of this view.
        val bottomNavigationMenuView = getChildAt(0) as BottomNavigationMenuView
        val v = bottomNavigationMenuView.getChildAt(position) as BottomNavigationItemView

        // The menu view is passed only for layout params; the badge is attached to the item view
        // below.
        val rootView = LayoutInflater.from(context).inflate(R.layout.notification_badge, bottomNavigationMenuView, false) as FrameLayout
        val counterTextView = rootView.findViewById<TextView>(R.id.counter_badge)
        counterTextView.text = unReadNotificationCount.toString()

        // Attach it to the right position
        v.addView(rootView)
    }

    /**
     * Remove a badge
     *
     * @param position Position of the actual badge to remove
     */
    override fun removeBadge(position: Int) {
        val bottomNavigationMenuView = getChildAt(0) as BottomNavigationMenuView
        // Does nothing when no item exists at that position.
        val v = bottomNavigationMenuView.getChildAt(position) ?: return
        val itemView = v as BottomNavigationItemView

        val badgeRootLayout = itemView.findViewById<View>(R.id.badge_layout)
        // A repeated call finds no badge and leaves the item unchanged.
        if (badgeRootLayout != null) {
            itemView.removeView(badgeRootLayout)
        }
    }

    /**
     * Update the badge and refresh it
     *
     * @param unReadNotificationCount The total number of unread message
     */
    fun updateBadgeValue(unReadNotificationCount: Int) {
        badgeValue = unReadNotificationCount
        updateBadge()
    }

    /**
     * Clear the badge
     */
    fun clearBadge() {
        badgeValue = 0
        updateBadge()
    }


    internal fun hasPositionChanged(newTabPosition: Int): Boolean {
        return newTabPosition != -1 && tabPosition != newTabPosition
    }

    fun setActiveTab(newTabPosition: Int) {
        // Positions at or past the tab count throw IllegalArgumentException.
        if (newTabPosition >= tabDataList.size) {
            throw IllegalArgumentException("tabPosition cannot be >= than the list.size")
        }
        if (tabPosition != newTabPosition) {
            // Setting selectedItemId below triggers the item-selected listener. Because
            // tabPosition is already updated, hasPositionChanged returns false and
            // onMenuTabChanged is not called.
            tabPosition = newTabPosition

            selectedItemId = tabDataList[newTabPosition].tabId
            updateBadge()
        }
    }

    data class BottomNavigationData(val tabTag: String,
                                    val tabId: Int,
                                    val tabTitle: String,
                                    val tabIconResourceId: Int)

    interface OnMenuTabChangedListener {
        fun onMenuTabChanged(bottomNavigationData: BottomNavigationData)
    }
}
