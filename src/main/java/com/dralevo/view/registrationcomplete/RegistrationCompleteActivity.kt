/*
 * Opens the registration-complete screen. getIntent packs the register key and card id into one
 * bundle, and onCreate hands that bundle unchanged to a new fragment as its arguments.
 */
package com.dralevo.view.registrationcomplete

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.ActivityRegistrationCompleteBinding

/**
 * Hosts RegistrationCompleteFragment. The register key and card id travel in the
 * "extra_key_bundle" extra, which becomes the fragment's arguments.
 */
class RegistrationCompleteActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_KEY_BUNDLE = "extra_key_bundle"

        @JvmStatic
        fun getIntent(activity: Activity, registerKey: String, cardId: String?): Intent {
            val bundle = Bundle()
            // These are the keys the fragment reads back from its arguments; a null cardId is
            // stored as a null value.
            bundle.putString("extra_key_register", registerKey)
            bundle.putString("extra_key_card_id", cardId)
            return Intent(activity, RegistrationCompleteActivity::class.java)
                .putExtra(EXTRA_KEY_BUNDLE, bundle)
        }
    }

    private lateinit var binding: ActivityRegistrationCompleteBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_registration_complete)

        val fragment = RegistrationCompleteFragment()
        // Without the extra the arguments are null.
        fragment.arguments = intent?.getBundleExtra(EXTRA_KEY_BUNDLE)
        supportFragmentManager.beginTransaction().apply {
            // replace, not add, so the container holds just this fragment; commit runs the
            // transaction asynchronously.
            replace(binding.fragmentRegistrationcompleteContainer.id, fragment)
            commit()
        }
    }
}
