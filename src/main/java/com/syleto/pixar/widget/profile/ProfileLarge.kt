/*
 * A profile header view that inflates its layout, fills the name, secondary text and icon from
 * optional XML attributes, and can offer photo editing. The child views are found by id on first
 * use, which works inside init because the layout is inflated before any of them is touched. The
 * edit flag and the two button labels are read once from attributes and kept for setPhoto.
 * setPhoto either loads a URL with a spinner or shows a placeholder, and in editable mode it swaps
 * the add button for the change button. uploadPhotoAction gives both buttons the same callback.
 */
package com.syleto.pixar.widget.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syleto.android_commons.ui.imageloader.GlideImageLoader
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource
import com.syleto.pixar.widget.button.Button
import unnamed.ImageLoader

class ProfileLarge @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup runs once, on first access, and the result is cached after that.
     */
    private val photoView by lazy { findViewById<ImageView>(R.id.photo) }
    private val loader by lazy { findViewById<ProgressBar>(R.id.loader) }
    private val nameView by lazy { findViewById<TextView>(R.id.name) }
    private val secondaryInfoIconView by lazy { findViewById<ImageView>(R.id.secondary_info_icon) }
    private val secondaryInfoView by lazy { findViewById<TextView>(R.id.secondary_info) }

    private val addPhotoButton by lazy { findViewById<Button>(R.id.add_photo_button) }
    private val changePhotoButton by lazy { findViewById<TextView>(R.id.change_photo_button) }

    private val imageLoader by lazy { ImageLoader(GlideImageLoader(context)) }

    /**
     * These three fields are set only in init when isPhotoEditable is true in XML. setPhoto reads
     * them later to decide which photo button to show.
     */
    private var isPhotoEditable: Boolean = false
    private var addPhotoButtonLabel: CharSequence? = null
    private var changePhotoButtonLabel: CharSequence? = null

    init {
        inflate(context, R.layout.profile_large_layout, this)

        if (attrs != null) {
            // The typed array has to be recycled at the end of this block, after every attribute
            // has been read.
            val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ProfileLarge, defStyleAttr, 0)

            val titleText = styledAttrs.resolveStringResource(R.styleable.ProfileLarge_title, isInEditMode)
            val mainInfoText = styledAttrs.resolveStringResource(R.styleable.ProfileLarge_mainInfo, isInEditMode)
            titleText?.let(::setTitle)
            mainInfoText?.let(::setSecondaryInfo)
            // The hasValue check means the -1 default only comes up if the attribute is present
            // but not a resource reference, and setSecondaryInfoIcon ignores -1.
            if (styledAttrs.hasValue(R.styleable.ProfileLarge_mainInfoIcon)) {
                setSecondaryInfoIcon(styledAttrs.getResourceId(R.styleable.ProfileLarge_mainInfoIcon, -1))
            }

            // The add button becomes visible only if the add label resolves to a non-null value.
            // Otherwise both buttons stay as the layout defines them.
            if (styledAttrs.getBoolean(R.styleable.ProfileLarge_isPhotoEditable, false)) {
                isPhotoEditable = true
                addPhotoButtonLabel =
                    styledAttrs.resolveStringResource(R.styleable.ProfileLarge_addPhotoLabel, isInEditMode)
                changePhotoButtonLabel =
                    styledAttrs.resolveStringResource(R.styleable.ProfileLarge_changePhotoLabel, isInEditMode)

                addPhotoButtonLabel?.let {
                    addPhotoButton.visibility = View.VISIBLE
                    addPhotoButton.text = it
                }
            }

            styledAttrs.recycle()
        }
    }

    fun setTitle(title: CharSequence) {
        nameView.text = title
    }

    fun setSecondaryInfo(mainInfo: CharSequence) {
        secondaryInfoView.visibility = View.VISIBLE
        secondaryInfoView.text = mainInfo
    }

    /**
     * -1 is treated as "no icon", so the current image is left as it is.
     */
    fun setSecondaryInfoIcon(icon: Int) {
        if (icon != -1) secondaryInfoIconView.setImageResource(icon)
    }

    /**
     * A non-null URL shows the spinner, and the loader's success and failure callbacks both hide
     * it again. A null URL shows the placeholder on a white background and leaves the spinner
     * alone. In editable mode the add button is hidden either way, and the change button appears
     * only if its label was set.
     */
    fun setPhoto(imageUrl: String?, placeholder: Int) {
        if (imageUrl != null) {
            loader.visibility = View.VISIBLE
            imageLoader.loadImageUrl(imageUrl,
                    photoView,
                    placeholder,
                    actionOnLoadSuccess = stopLoading(),
                    actionOnLoadFailed = stopLoading())
        } else {
            photoView.setBackgroundColor(ContextCompat.getColor(context, R.color.p_white))
            photoView.setImageResource(placeholder)
        }

        if (isPhotoEditable) {
            addPhotoButton.visibility = View.GONE
            changePhotoButtonLabel?.let {
                changePhotoButton.visibility = View.VISIBLE
                changePhotoButton.text = it
            }
        }
    }

    /**
     * Each call returns a new Runnable, so the success and failure callbacks are separate objects
     * that do the same thing.
     */
    private fun stopLoading(): Runnable {
        return object : Runnable {
            override fun run() {
                loader.visibility = View.GONE
            }
        }
    }

    /**
     * Calling this again replaces the listeners on both buttons, so only the latest action runs.
     */
    fun uploadPhotoAction(action: () -> Unit) {
        addPhotoButton.setClickListener(View.OnClickListener {
            action()
        })

        changePhotoButton.setOnClickListener {
            action()
        }
    }
}
