/*
 * Checks that a launcher start reaches MainActivity with the five bottom tabs in their configured
 * order, and that the unregistered-user top layout then shows.
 */
package com.seldedex.ma2.app

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seldedex.ma2.AppTest
import com.seldedex.ma2.R
import org.junit.Assert.assertEquals
import org.junit.Test

class LaunchTest : AppTest() {
    @Test
    fun launcherOpensMainActivityWithConfiguredTabs() {
        driver.launch().until { current is MainActivity }
        val tabs = driver.current.findViewById<BottomNavigationView>(R.id.home_navigation).menu
        assertEquals(listOf("トップ", "お知らせ記事", "クーポン", "店舗検索", "その他"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        driver.until { views().any { it.id == R.id.top_unregistered_user_layout && it.isShown } }
    }
}
