// Stand-in for the vendor SDK's shop screens: the SDK can't be had, so each is one plain screen that
// shows its title and the parameters it was opened with.
package com.seldedex.ma2.shop.view

import android.content.Context
import android.content.Intent
import com.seldedex.ma2.view.NautilusPlainScreenActivity
import com.seldedex.ma2.view.NautilusPlainScreenFragment

/** Shop search (path shop_search), as a tab and as a screen of its own. */
class ShopSearchFragment : NautilusPlainScreenFragment() {
    override val screenTitle get() = "Shop search"
}

class ShopSearchActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Shop search"
}

class ShopListActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Shops"
}

class FavoriteShopListActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Favorite shops"
}

class ShopDetailActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Shop"

    companion object {
        const val EXTRA_SHOP_ID = "shop_id"

        fun createIntent(context: Context, shopId: Int): Intent =
            Intent(context, ShopDetailActivity::class.java).putExtra(EXTRA_SHOP_ID, shopId)
    }
}
