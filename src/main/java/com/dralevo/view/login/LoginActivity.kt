package com.dralevo.view.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.seldedex.ma2.R
import com.seldedex.ma2.databinding.ActivityLoginBinding

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        val fragmentTransaction = this.supportFragmentManager.beginTransaction()
        // This runs on every onCreate, so after recreation the restored fragment is swapped for a
        // new LoginFragment.
        fragmentTransaction.replace(binding.fragmentLoginContainer.id, LoginFragment())
        fragmentTransaction.commit()
    }
}
