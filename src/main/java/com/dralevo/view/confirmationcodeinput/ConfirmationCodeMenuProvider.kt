/*
 * Supplies an empty menu to the activity's menu host and makes the toolbar's up (home) item finish
 * the given activity.
 */
package com.dralevo.view.confirmationcodeinput

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import com.seldedex.ma2.R

class ConfirmationCodeMenuProvider(private val activity: AppCompatActivity) : MenuProvider {

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_empty, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                activity.finish()
            }
        }
        // Returns true for every item, so no other handler sees any selection.
        return true
    }
}
