/*
 * Hosts a SekiWebViewFragment in the layout's web container and hands it all of its input as one
 * bundle extra. Each of the three static factories fills that bundle with a type value (register,
 * update or forgot) plus the extras that mode uses. onCreate passes the bundle unchanged to the
 * fragment as its arguments. The back key is consumed, so the user cannot leave the screen with
 * it.
 */
package com.dralevo.view.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.ActivitySekiWebViewBinding

class SekiWebViewActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_KEY_BUNDLE = "extra_key_bundle"
        const val EXTRA_KEY_TYPE = "extra_key_type"
        const val EXTRA_KEY_REGISTER_KEY = "extra_key_register_key"
        const val EXTRA_KEY_EVENT_SENT = "extra_key_event_sent"
        const val EXTRA_KEY_CARD_ID = "extra_key_card_id"
        const val EXTRA_KEY_EVENT_PROPERTY = "extra_key_event_property"
        const val EXTRA_KEY_FROM_TAP_MEMBER_INFORMATION_CHANGE = "extra_key_from_tap_member_information_change"

        const val TYPE_REGISTER = "register"
        const val TYPE_UPDATE = "update"
        const val TYPE_FORGOT = "forgot"

        private const val TAG = "SekiWebViewActivity"

        @JvmStatic
        fun getRegisterIntent(
            context: Context,
            registerKey: String,
            cardId: String?,
            eventProperty: String?
        ): Intent {
            // The card ID and event property may be null, and the null is stored as is, so the
            // fragment has to treat both as optional.
            val intent = Intent(context, SekiWebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString(EXTRA_KEY_TYPE, TYPE_REGISTER)
            bundle.putString(EXTRA_KEY_REGISTER_KEY, registerKey)
            bundle.putString(EXTRA_KEY_CARD_ID, cardId)
            bundle.putString(EXTRA_KEY_EVENT_PROPERTY, eventProperty)
            intent.putExtra(EXTRA_KEY_BUNDLE, bundle)
            return intent
        }

        // user update. type = update
        @JvmStatic
        fun getUpdateIntent(context: Context, cardId: String, isFromTapMemberInformationChange: Boolean): Intent {
            val intent = Intent(context, SekiWebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString(EXTRA_KEY_CARD_ID, cardId)
            bundle.putString(EXTRA_KEY_TYPE, TYPE_UPDATE)
            bundle.putBoolean(EXTRA_KEY_FROM_TAP_MEMBER_INFORMATION_CHANGE, isFromTapMemberInformationChange)
            intent.putExtra(EXTRA_KEY_BUNDLE, bundle)
            return intent
        }

        // user forgot. type = forgot
        @JvmStatic
        fun getForgotIntent(context: Context): Intent {
            // Forgot mode carries only the type, with no card ID or register key.
            val intent = Intent(context, SekiWebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString(EXTRA_KEY_TYPE, TYPE_FORGOT)
            intent.putExtra(EXTRA_KEY_BUNDLE, bundle)
            return intent
        }
    }

    private lateinit var binding: ActivitySekiWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_seki_web_view
        )

        // Webviewのフラグメントを表示する
        val webFragment = SekiWebViewFragment()
        // If the intent has no bundle extra, the fragment's arguments are null and it gets no
        // type. This happens when the intent was not built by one of the factories above.
        webFragment.arguments = intent?.getBundleExtra(
            EXTRA_KEY_BUNDLE
        )

        // The code uses replace rather than add. When the activity is recreated, onCreate runs
        // again, and replace swaps the fragment the manager restored for the new one instead of
        // stacking a second fragment in the container.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            binding.fragmentWebContainer.id,
            webFragment
        )
        transaction.commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Returning true marks the event as handled, so the default back handling, which would
            // finish the activity, never runs. All other keys go to the superclass.
            KeyEvent.KEYCODE_BACK -> {
                // disable back button
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
