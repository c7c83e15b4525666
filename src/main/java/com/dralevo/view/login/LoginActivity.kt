/*
 * Shows the login screen. The activity inflates its layout through data binding and, only on a
 * fresh start, puts a new LoginFragment into the layout's container view.
 */
package com.dralevo.view.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.ActivityLoginBinding

class LoginActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any other use. It holds the inflated layout, and the fragment goes
     * into that layout's container id.
     */
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        // After recreation the restored LoginFragment stays, with what was typed into it.
        if (savedInstanceState == null) {
            val fragmentTransaction = this.supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(binding.fragmentLoginContainer.id, LoginFragment())
            fragmentTransaction.commit()
        }
    }
}
