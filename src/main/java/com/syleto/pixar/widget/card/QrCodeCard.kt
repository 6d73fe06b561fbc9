/*
 * Shows a QR code with a title and two info lines inside a rounded card, filled from XML
 * attributes or from the setters. It can also load the image from a URL. loadQrCodeUrl shows the
 * loader, hides the retry button and hands the URL to the image loader. The loader's callback then
 * notifies the caller's listener before hiding the loader and showing or hiding the retry button.
 * The last URL and listener are kept so the retry button repeats that same load.
 */
package com.syleto.pixar.widget.card

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.syleto.android_commons.ui.imageloader.GlideImageLoader
import com.syleto.pixar.R
import com.syleto.pixar.util.resolveStringResource
import com.syleto.pixar.widget.button.Button
import com.syleto.pixar.widget.items.ItemInfo
import com.syleto.pixar.widget.loader.PixarLoader
import com.syleto.pixar.widget.subheader.Subheader
import unnamed.ImageLoader

class QrCodeCard : CardView {

    /**
     * These getters call findViewById on every access, so they only work after init has inflated
     * the layout.
     */
    private val qrCodeTitle: Subheader get() = findViewById(R.id.qr_code_title)
    private val qrCodeImageView: AppCompatImageView get() = findViewById(R.id.qr_code)
    private val qrCodeLoader: PixarLoader get() = findViewById(R.id.qr_code_loader)
    private val retryButton: Button get() = findViewById(R.id.qr_code_retry)
    private val qrCodeInformationItemInfo: ItemInfo get() = findViewById(R.id.qr_code_information)

    /**
     * Set only by loadQrCodeUrl, and read by the retry click, so a load must have been started
     * before retry is clicked.
     */
    private lateinit var qrCodeUrl: String
    private var onQRCodeLoadObserver: OnQRCodeLoadListener? = null
    /**
     * Created on the first URL load.
     */
    private val imageLoader by lazy {
        ImageLoader(GlideImageLoader(context))
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * All three constructors route here. It inflates the layout into this card and rounds its
     * corners with a 16-dimen radius.
     */
    private fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.qr_card_layout, this)
        radius = resources.getDimensionPixelSize(R.dimen.dimen_16).toFloat()

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.QrCode, 0, 0)
            try {
                val title = typedArray.resolveStringResource(R.styleable.QrCode_title, isInEditMode)
                // A value of 0 means the attribute is absent, so the image is left unchanged.
                val qrCodeResourceId = typedArray.getResourceId(R.styleable.QrCode_qrCode, 0)
                val mainInfo = typedArray.resolveStringResource(R.styleable.QrCode_mainInfo, isInEditMode)
                val secondaryInfo = typedArray.resolveStringResource(R.styleable.QrCode_secondaryInfo, isInEditMode)

                title?.let {
                    setTitle(it)
                }

                if (qrCodeResourceId != 0) {
                    setQrCodeImage(qrCodeResourceId)
                }

                mainInfo?.let {
                    setMainInfo(it)
                }

                secondaryInfo?.let {
                    setSecondaryInfo(it)
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if a setter throws.
                typedArray.recycle()
            }
        }

        // The lambda reads the fields at click time, so it reloads the most recent URL with the
        // most recent listener.
        retryButton.setClickListener(OnClickListener { loadQrCodeUrl(qrCodeUrl, onQRCodeLoadObserver) })
    }

    fun setTitle(title: CharSequence) {
        qrCodeTitle.text = title
    }

    fun setQrCodeImage(@DrawableRes qrCodeResourceId: Int) {
        qrCodeImageView.setImageResource(qrCodeResourceId)
    }

    fun setQrCodeImage(qrCodeDrawable: Drawable) {
        qrCodeImageView.setImageDrawable(qrCodeDrawable)
    }

    fun setQrCodeImage(qrCodeBitmap: Bitmap) {
        qrCodeImageView.setImageBitmap(qrCodeBitmap)
    }

    fun setMainInfo(mainInfo: CharSequence) {
        // The main info goes to the item's title slot.
        qrCodeInformationItemInfo.setItemInfoTitle(mainInfo)
    }

    fun setSecondaryInfo(secondaryInfo: CharSequence) {
        // The secondary info goes to the item's main-info slot.
        qrCodeInformationItemInfo.setItemInfoMainInfo(secondaryInfo)
    }

    fun setRetryButtonText(text: String) {
        retryButton.setText(text)
    }

    /**
     * Load your QR Code image from an URL.
     *
     * @param qrCodeUrl is your URI as a String.
     * @param listener implements [OnQRCodeLoadListener] to listen the Loading Success or Failed.
     */
    fun loadQrCodeUrl(qrCodeUrl: String, listener: OnQRCodeLoadListener? = null) {

        // Stored before loading starts so a later retry can repeat this exact request.
        this.qrCodeUrl = qrCodeUrl
        this.onQRCodeLoadObserver = listener

        //region ANONYMOUS FUNCTIONS
        val successRunnable = Runnable {
            // The caller is told first, then the card updates its own loader and retry state.
            listener?.onLoadSuccess()
            onLoadSuccessInternal()
        }

        val failedRunnable = Runnable {
            listener?.onLoadFailed()
            onLoadFailedInternal()
        }
        //endregion

        qrCodeLoader.showLoader()
        // Hidden while a load is in progress; it reappears only through the failure path.
        retryButton.visibility = View.GONE
        imageLoader.loadImageUrl(
                qrCodeUrl,
                qrCodeImageView,
                placeholder = R.color.p_light_grey,
                actionOnLoadFailed = failedRunnable,
                actionOnLoadSuccess = successRunnable
        )
    }

    /**
     * What to do when the Loading is a SUCCESS.
     */
    private fun onLoadSuccessInternal() {
        qrCodeLoader.hideLoader()
        retryButton.visibility = View.GONE
    }

    /**
     * What to do when the Loading is a FAIL.
     */
    private fun onLoadFailedInternal() {
        qrCodeLoader.hideLoader()
        retryButton.visibility = View.VISIBLE
    }

    /**
     * Both methods have empty defaults, so an implementation can override just the one it needs.
     */
    interface OnQRCodeLoadListener {
        fun onLoadSuccess() {}
        fun onLoadFailed() {}
    }
}
