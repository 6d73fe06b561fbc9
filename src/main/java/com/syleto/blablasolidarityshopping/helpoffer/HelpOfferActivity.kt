/*
 * Builds the help-offer screen. The activity gets its presenter from its Koin lifecycle scope and
 * passes itself in as the UI. In onCreate it sets the layout, then calls presenter.onScreenStart,
 * which calls back into showText. After that it fills the widgets with fixed values.
 */
package com.syleto.blablasolidarityshopping.helpoffer

import android.os.Bundle
import android.view.View
import com.syleto.blablasolidarityshopping.R
import com.syleto.pixar.PixarActivity
import com.syleto.pixar.widget.button.Button
import com.syleto.pixar.widget.items.ItemInfo
import com.syleto.pixar.widget.paragraph.Paragraph
import com.syleto.pixar.widget.photoitem.PhotoItem
import com.syleto.pixar.widget.topbar.TopBar
import com.syleto.pixar.widget.voice.VoiceWidget
import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf

/**
 * The presenter is resolved lazily on first access, inside onCreate after the layout is set, so
 * the showText callback finds the views.
 */
class HelpOfferActivity : PixarActivity(), HelpOfferContract.UI {

    // Koin inject the presenter and itself
    val presenter: HelpOfferContract.Presenter by lifecycleScope.inject { parametersOf(this) }

    // Called at the creation of the activity
    override fun onCreate(savedInstanceState: Bundle?) {
        // Create by the standard Android mechanism
        super.onCreate(savedInstanceState)
        // Define the layout of our screen
        setContentView(R.layout.activity_helpoffer)

        // Call the first "event" on the presenter: its screen start
        presenter.onScreenStart()


        // A close icon in the top bar's left slot goes through the activity's back handling.
        findViewById<TopBar>(R.id.topbar).setLeftItems(listOf(TopBar.TopBarItem.TopBarIcon(
            resource = R.drawable.ic_close_blue,
            size = TopBar.ItemSize.MEDIUM,
            onClickListener = View.OnClickListener {
                onBackPressed()
            }
        )))


        // This runs after onScreenStart, so it replaces whatever text showText wrote there.
        findViewById<VoiceWidget>(R.id.title_voice).setText("Title")
        // Each call looks up the same profile view again and sets one fixed value.
        findViewById<PhotoItem>(R.id.helper_profile_item).setPhotoItemName("Doe")
        findViewById<PhotoItem>(R.id.helper_profile_item).setSubtitleIconDrawable(R.drawable.star)
        findViewById<PhotoItem>(R.id.helper_profile_item).setPhotoItemSubtitle("5/5 - 4 ratings")
        findViewById<PhotoItem>(R.id.helper_profile_item).setImageUrl("http://images.example/screenshots/female.jpg")
        findViewById<PhotoItem>(R.id.helper_profile_item).displayPhotoItemArrow()
        findViewById<Paragraph>(R.id.description_text).setText("Mes horaires ont très peu de flexibilité malheureusement. Merci de votre compréhension. Sinon tout va bien")
        findViewById<ItemInfo>(R.id.info_item).setItemInfoIcon(R.color.grey)
        findViewById<ItemInfo>(R.id.info_item).setItemInfoTitle("Title")
        findViewById<Button>(R.id.call_button).setText("I'm Interested")
    }

    // When the presenter wants to display a text, we display it
    override fun showText(text: String) {
        // This is the callback the presenter uses to write the title widget.
        findViewById<VoiceWidget>(R.id.title_voice).setText(text)
    }
}
