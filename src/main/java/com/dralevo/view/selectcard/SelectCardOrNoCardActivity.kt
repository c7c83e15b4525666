/*
 * Entry activity of card registration; it only sets the data-bound layout and puts a new
 * SelectCardOrNoCardFragment into its container.
 */
package com.dralevo.view.selectcard

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.ActivitySelectCardOrNoCardBinding

/**
 * First step of registration: hosts SelectCardOrNoCardFragment, where the user says whether they
 * have a card.
 */
class SelectCardOrNoCardActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySelectCardOrNoCardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_card_or_no_card)
        // replace leaves a single fragment in the container, also when the activity is created
        // again after a configuration change.
        supportFragmentManager.beginTransaction().apply {
            replace(binding.fragmentSelectcardContainer.id, SelectCardOrNoCardFragment())
            commit()
        }
    }
}
