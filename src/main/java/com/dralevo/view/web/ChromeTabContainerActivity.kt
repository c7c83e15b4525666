/*
 * Opens a URL passed in the launch intent through NautilusWebHelper with the CHROME_CUSTOM_TABS
 * browse type, then finishes at once, so this activity never shows anything of its own. Callers
 * build the intent with createIntent, which stores the URL under the private extra key that
 * onCreate reads back.
 */
package com.dralevo.view.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.seldedex.ma2.view.browser.NautilusWebHelper
import com.seldedex.ma2.view.browser.URLBrowseType

/**
 * 渡されたURLをChrome Custom Tabsで開き、すぐに終了するActivity.
 */
class ChromeTabContainerActivity: AppCompatActivity(){

    companion object {
        private const val EXTRA_KEY_URl = "extra_key_url"

        fun createIntent(context: Context, url: String): Intent {
            return Intent(
                context,
                ChromeTabContainerActivity::class.java
            ).also {
                it.putExtra(EXTRA_KEY_URl, url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_KEY_URl)
        // A missing or empty URL ends the activity without launching anything.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        NautilusWebHelper.launchUrl(
            this,
            Uri.parse(url),
            URLBrowseType.CHROME_CUSTOM_TABS
        )
        finish()
    }

}
