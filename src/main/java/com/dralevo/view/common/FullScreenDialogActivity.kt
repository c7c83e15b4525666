/*
 * Hosts a full-screen login-prompt screen: onCreate inflates the data-bound layout and places a
 * FullScreenDialogFragment in its container, and that fragment then shows the dialog and finishes
 * this activity.
 */
package com.dralevo.view.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.ActivityFullScreenDialogBinding

class FullScreenDialogActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFullScreenDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_full_screen_dialog)

        // Replace, not add, keeps the container to a single fragment instance even when onCreate
        // runs again.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            binding.fragmentCommonFullscreenDialogContainer.id,
            FullScreenDialogFragment()
        )
        transaction.commit()

    }
}
