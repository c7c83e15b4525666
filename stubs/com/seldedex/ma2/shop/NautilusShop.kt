// Stand-in for the vendor SDK's shop module: the SDK can't be had, so the member's favourite shops are
// kept in memory (empty until addFavoriteShop) and listed from there; listeners hear on the main thread.
package com.seldedex.ma2.shop

import com.seldedex.ma2.util.runOnMainThread
import java.util.concurrent.CopyOnWriteArrayList

data class Shop(val shopId: Int, val shopName: String?)

data class ShopApiError(val errorCode: Int, val errorMessage: String?)

/** Order of the favourite list by the time each shop was made a favourite. */
enum class NautilusFavoriteShopSortOrder { ASCENDING, DESCENDING }

object NautilusShop {
    interface ShopListResponseListener {
        fun onSuccess(shops: List<Shop>)
        fun onApiProcessFailure(apiError: ShopApiError)
        fun onFailure(exception: Exception)
    }

    private val favoriteShops = CopyOnWriteArrayList<Shop>()

    /** Makes [shop] a favourite, as the member would on the shop screen. */
    fun addFavoriteShop(shop: Shop) {
        favoriteShops.add(shop)
    }

    /** Makes [shop] no longer a favourite. */
    fun removeFavoriteShop(shop: Shop) {
        favoriteShops.remove(shop)
    }

    /** The favourites in [sortOrder], from [offset] (default 0), at most [limit] (default all). */
    fun getFavoriteShopList(
        offset: Int?,
        limit: Int?,
        sortOrder: NautilusFavoriteShopSortOrder,
        listener: ShopListResponseListener,
    ) {
        val sorted = if (sortOrder == NautilusFavoriteShopSortOrder.ASCENDING) favoriteShops.toList() else favoriteShops.reversed()
        val result = sorted.drop(offset ?: 0).take(limit ?: sorted.size)
        runOnMainThread { listener.onSuccess(result) }
    }
}
