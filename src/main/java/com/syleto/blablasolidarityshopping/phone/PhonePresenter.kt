/*
 * Presenter for a phone-number screen. It loads a country list from a raw JSON resource, shows it
 * sorted, and preselects the user's saved country, the device's country or the first entry. On
 * submit it writes the phone into the shared publication flow data. It then either saves only the
 * phone, or updates the user's location and phone and routes on to the next screen. onScreenStart
 * must run before onEndFlowClicked, because updateUser reads the lateinit origin. Every coroutine
 * is a child of one job that unbind cancels; the default dispatcher is IO, and UI calls switch to
 * Main.
 */
package com.syleto.blablasolidarityshopping.phone

import android.content.Context
import android.content.Intent
import com.syleto.blablasolidarityshopping.ActivityNavigationController
import com.syleto.blablasolidarityshopping.NavigationController
import com.syleto.blablasolidarityshopping.PublicationFlowController
import com.syleto.blablasolidarityshopping.R
import com.syleto.blablasolidarityshopping.blablaconnect.model.Phone
import com.syleto.blablasolidarityshopping.helperstatus.HelperStatusNavigationController
import com.syleto.blablasolidarityshopping.map.MapActivity
import com.syleto.blablasolidarityshopping.model.Coordinates
import com.syleto.blablasolidarityshopping.model.Helper
import com.syleto.blablasolidarityshopping.model.UserUpdate
import com.syleto.blablasolidarityshopping.ordernumber.OrderNumberActivity
import com.syleto.blablasolidarityshopping.phone.model.PhoneCountries
import com.syleto.blablasolidarityshopping.repository.Results
import com.syleto.blablasolidarityshopping.repository.contact.ContactRepository
import com.syleto.blablasolidarityshopping.repository.user.UserRepository
import com.syleto.blablasolidarityshopping.success.SuccessActivity
import com.syleto.blablasolidarityshopping.util.UserProvider
import com.syleto.blablasolidarityshopping.util.error.ErrorController
import com.syleto.pixar.widget.input.phonenumber.PhoneNumberInputItem
import com.google.gson.Gson
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhonePresenter(
    private val view: PhoneContract.UI,
    private val navigationController: NavigationController,
    private val publicationFlowController: PublicationFlowController,
    private val errorController: ErrorController,
    private val userRepository: UserRepository,
    private val contactRepository: ContactRepository,
    private val helperStatusNavigationController: HelperStatusNavigationController,
    private val userProvider: UserProvider,
    private val context: Context,
    private val gson: Gson
) : PhoneContract.Presenter,
        CoroutineScope {

    /**
     * Parent of every coroutine launched here; cancelling it stops pending requests before their
     * results reach the view.
     */
    private val job: CompletableJob = Job()

    /**
     * With IO as default, a bare launch such as the ones in updateUser and updatePhone runs its
     * body off the main thread.
     */
    override val coroutineContext: CoroutineContext = job +
                Dispatchers.IO

    /**
     * Reading this before onScreenStart has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var origin: String
    private var becomeHelper = false
    private var updatePhone = false
    private var helper: Helper? = null

    /**
     * These four values only steer later calls: updatePhone picks the branch in onEndFlowClicked,
     * and the others pick the route after updateUser succeeds.
     */
    override fun onScreenStart(origin: String, becomeHelper: Boolean, updatePhone: Boolean, helper: Helper?) {
        this.origin = origin
        this.becomeHelper = becomeHelper
        this.updatePhone = updatePhone
        this.helper = helper
    }

    override fun postContact(helperId: String, intent: Intent) {
        view.showLoader()
        // The request runs on IO; the loader, the navigation and the error go back to Main.
        launch(Dispatchers.Main) {
            val deferredResults = async(Dispatchers.IO) {
                contactRepository.postHelperContact(helperId)
            }
            val results = deferredResults.await()
            view.hideLoader()
            // The loader is hidden on both outcomes before branching.
            when (results) {
                is Results.Success -> navigationController.startActivityClearTop(SuccessActivity::class, intent.extras)
                is Results.Failure -> errorController.handleError(results.throwable)
            }
        }
    }

    /**
     * Requires userProfileLocationData and phoneNumber in the flow data to be set; otherwise `!!`
     * throws inside the coroutine.
     */
    override fun updateUser(intent: Intent) {
        launch {
            val coordinates = Coordinates(
                    publicationFlowController.publicationFlowData.userProfileLocationData!!.latitude,
                    publicationFlowController.publicationFlowData.userProfileLocationData!!.longitude
            )

            val userUpdate = UserUpdate(
                    coordinates = coordinates,
                    phone = publicationFlowController.publicationFlowData.phoneNumber!!
            )

            val updateResult = userRepository.updateUser(userUpdate)

            withContext(Dispatchers.Main) {
                when (updateResult) {
                    is Results.Success -> {
                        // Routing order: becomeHelper wins. Next comes profile origin with a
                        // helper, where isCarrefour true opens OrderNumberActivity and anything
                        // else posts contact for helper.userId. Map origin opens SuccessActivity,
                        // and every other case clears back to MapActivity.
                        if (becomeHelper) {
                            view.navigateToDescription()
                        } else {
                            if (origin == ActivityNavigationController.ORIGIN_PROFILE && helper != null) {
                                when {
                                    userProvider.getUser()?.featureFlags?.isCarrefour == true -> {
                                        navigationController.startActivity(
                                            OrderNumberActivity::class,
                                            intent.extras)
                                    }
                                    else -> {
                                        postContact(helper!!.userId, intent)
                                    }
                                }
                            } else if (origin == ActivityNavigationController.ORIGIN_MAP) {
                                navigationController.startActivity(SuccessActivity::class, intent.extras)
                            } else {
                                navigationController.startActivityClearTop(MapActivity::class)
                            }
                        }
                    }
                    is Results.Failure -> errorController.handleError(updateResult.throwable)
                }
            }
        }
    }

    /**
     * Saves the phone alone and waits for the request to finish, whatever its result. The helper
     * status screen then opens only if blablacarUser is set in the flow data.
     */
    fun updatePhone(phone: Phone) {
        launch {
            val deferredResults = async(Dispatchers.IO) {
                userRepository.updateUser(
                        UserUpdate(
                                phone = phone
                        )
                )
            }
            deferredResults.await()
            publicationFlowController.publicationFlowData.blablacarUser?.let {
                helperStatusNavigationController.startHelperStatusActivity(it)
            }
        }
    }

    override fun updatePhoneCountries() {
        val countriesFile = getJsonFromRaw(R.raw.phone_countries, PhoneCountries::class.java)

        // label is used as a region code, as in Locale("", label) below, so this first order is by
        // code rather than by displayed name.
        val phoneCountries = countriesFile.phoneCountries.sortedBy { it.label }
        val countryItems = phoneCountries.map { country ->
            val locale = Locale("", country.label)
            // The value is the dialling code without its plus sign, so "+33" gives "33". Both
            // labels use the country name in the device's language, lower-cased and then
            // capitalized.
            PhoneNumberInputItem(country.title.removePrefix("+"),
                    shortLabel = locale.displayCountry.toLowerCase().capitalize(),
                    longLabel =  "(${country.title}) ${locale.displayCountry.toLowerCase().capitalize()}")
        }
        // This shown order differs from phoneCountries, which is why matches are mapped through
        // countryItems and indexOf.
        val shownCountries = countryItems.sortedBy { it.shortLabel }

        view.displayCountries(shownCountries)

        // Titles look like "+33", so substring(1) gives "33" to compare with the saved country
        // code. countryItems[i] is the item of phoneCountries[i], since map keeps order; its index in
        // the sorted list shown is selected. The first match wins, and return skips the fallbacks
        // below.
        userProvider.getUser()?.phone?.countryCode?.let { phoneCountryCode ->
            phoneCountries.forEachIndexed { i, phoneCountry ->
                val countryCode = phoneCountry.title.substring(1)
                if (countryCode == phoneCountryCode.toString()) {
                    view.displayDefaultPhoneCountry(shownCountries.indexOf(countryItems[i]))
                    return
                }
            }
        } ?: run {
            // Runs only when the user, phone or countryCode is null. A saved code that matches
            // nothing skips this block, because let returns a non-null Unit, and falls through to
            // index 0.
            phoneCountries.forEachIndexed { i, phoneCountry ->
                phoneCountry.regionCode.takeIf { it == Locale.getDefault().country }?.let {
                    view.displayDefaultPhoneCountry(shownCountries.indexOf(countryItems[i]))
                    return
                }
            }
        }

        // Reached when nothing matched, and selects the first shown country.
        view.displayDefaultPhoneCountry(0)
    }

    /**
     * Reads the whole raw resource as text and closes it through use, then lets Gson build an
     * instance of clazz. A missing resource or malformed JSON throws to the caller.
     */
    fun <T> getJsonFromRaw(rawResource: Int, clazz: Class<T>): T {
        val stream = context.resources.openRawResource(rawResource)
        val rawJson = stream.bufferedReader().use { it.readText() }
        return gson.fromJson(rawJson, clazz)
    }

    override fun onEndFlowClicked(countryCode: String, phoneNumber: String, intent: Intent) {
        // The phone is stored before the update runs because updateUser reads it back with `!!`.
        // toLong throws NumberFormatException on empty or non-digit text, and drops leading zeros:
        // "0612345678" becomes 612345678.
        publicationFlowController.publicationFlowData.phoneNumber = Phone(countryCode.toInt(), phoneNumber.toLong())
        // A second Phone is built from the same text, so it equals the one stored above.
        if (updatePhone) {
            updatePhone(Phone(countryCode.toInt(), phoneNumber.toLong()))
        } else {
            updateUser(intent)
        }
    }

    /**
     * After cancel, any later launch in this scope is cancelled at once, so the presenter cannot
     * be reused.
     */
    override fun unbind() {
        job.cancel()
    }
}
