/*
 * Hosts the confirmation-code input screen, and onCreate hands the bundle stored under
 * extra_key_bundle to a new ConfirmationCodeInputFragment as its arguments. It also registers
 * itself on the process-wide lifecycle. When the whole app moves to the background, it saves the
 * registration key and card number from that bundle through SekiUtils, and onDestroy removes the
 * observer.
 */
package com.dralevo.view.confirmationcodeinput

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.ActivityConfirmationCodeInputBinding
import com.dralevo.utils.SekiUtils

class ConfirmationCodeInputActivity : AppCompatActivity(), LifecycleObserver {

    private lateinit var binding: ActivityConfirmationCodeInputBinding

    companion object {
        private val TAG = "ConfirmationCodeInputActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_confirmation_code_input)

        val fragment = ConfirmationCodeInputFragment()
        fragment.arguments = intent?.getBundleExtra("extra_key_bundle")

        supportFragmentManager.beginTransaction().apply {
            replace(binding.fragmentConfirmationcodeinputContainer.id, fragment)
        }.commit()

        // Observes the process lifecycle, not this activity's, so ON_STOP fires only when the app
        // as a whole leaves the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * アプリケーションバックグラウンド時に呼ばれるメソッド
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onMoveBackground() {
        Log.d(TAG, "[onMoveBackground]")

        val bundle = intent?.getBundleExtra("extra_key_bundle")
        if (bundle != null) {
            // A missing register key falls back to an empty string, while a missing card number
            // stays null.
            val registerKey = bundle.getString("extra_key_register","")  // 会員登録キー
            val cardNumber = bundle.getString("extra_key_card_id")  // カード番号
            SekiUtils.saveRegisterFlowTempData(applicationContext, registerKey, cardNumber)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }
}
