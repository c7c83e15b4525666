/*
 * Hosts the phone-number input screen: it inflates a layout with a single container, then places a
 * new PhoneNumberInputFragment in it, handing over the bundle from the launching intent as that
 * fragment's arguments.
 */
package com.dralevo.view.phonenumberinput

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.ActivityPhoneNumberInputBinding

class PhoneNumberInputActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPhoneNumberInputBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_phone_number_input)

        val fragment = PhoneNumberInputFragment()
        // A missing extra leaves the arguments null, and the fragment then starts with no card
        // number and no register key.
        fragment.arguments = intent?.getBundleExtra("extra_key_bundle")
        supportFragmentManager.beginTransaction().apply {
            replace(binding.fragmentPhonenumberinputContainer.id, fragment)
            commit()
        }
    }
}
