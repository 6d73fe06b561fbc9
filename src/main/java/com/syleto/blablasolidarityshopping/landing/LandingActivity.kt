package com.syleto.blablasolidarityshopping.landing

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.syleto.blablasolidarityshopping.R
import org.koin.androidx.scope.lifecycleScope
import org.koin.core.parameter.parametersOf

class LandingActivity : AppCompatActivity(), LandingContract.UI {

    /**
     * The presenter receives this activity as its UI through parametersOf.
     */
    val presenter: LandingContract.Presenter by lifecycleScope.inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing_page)
        // Handler() binds to the main looper here, so onScreenStart runs on the UI thread about
        // 400 ms after the layout is set, unless the activity was destroyed meanwhile.
        Handler().postDelayed({
            if (!isDestroyed) presenter.onScreenStart()
        }, 400)
    }
}
