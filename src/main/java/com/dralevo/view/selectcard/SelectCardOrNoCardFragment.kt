/*
 * Choice screen between the two registration paths; each button starts a separate activity, and
 * this screen stays below it in the back stack.
 */
package com.dralevo.view.selectcard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.FragmentSelectCardOrNoCardBinding
import com.dralevo.view.phonenumberinput.PhoneNumberInputActivity
import com.dralevo.view.scan.ScanBarcodeActivity

/**
 * Asks whether the user has a card: with one, the card is scanned first; without, registration
 * goes straight to phone number / mail input with no card.
 */
class SelectCardOrNoCardFragment : Fragment(R.layout.fragment_select_card_or_no_card) {

    private lateinit var binding: FragmentSelectCardOrNoCardBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view comes from the binding, not from the layout id passed to Fragment, so that
        // binding refers to the views actually shown.
        binding = FragmentSelectCardOrNoCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            toolBar.title = getString(R.string.select_card_title)
            // The host must be an AppCompatActivity, or this cast throws.
            val activity = activity as AppCompatActivity
            activity.setSupportActionBar(toolBar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // The tint comes after up navigation is enabled, which is what gives the toolbar its
            // navigation icon.
            toolBar.navigationIcon?.setTint(ContextCompat.getColor(requireContext(), R.color.black))
            // Up closes the whole host activity, returning to whatever screen started it.
            toolBar.setNavigationOnClickListener { activity.finish() }

            selectcardButtonHaveCard.setOnClickListener {
                // No extras are passed; the scan screen starts with nothing from here.
                startActivity(Intent(requireActivity(), ScanBarcodeActivity::class.java))
            }
            // No "extra_key_bundle": the phone number screen then shows no card block.
            selectcardButtonNoCard.setOnClickListener {
                startActivity(Intent(requireActivity(), PhoneNumberInputActivity::class.java))
            }
        }
    }
}
