/*
 * Navigation handler for the Top page. It supplies TopFragment both as a fresh instance and as a
 * graph destination under whatever id the caller chooses.
 */
package com.seldedex.ma2.app

import android.content.Context
import android.content.Intent

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder

import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.view.TopFragment

/**
 * Serves the "top" route as a fragment only; createIntent returns null, so "top" is reached only
 * through the bottom navigation host that has it as a tab.
 */
class TopRouteHandler : NautilusNavigation.Handler {
    /**
     * Parameters are ignored; every call gives a new fragment.
     */
    override fun createFragment(parameters: Map<String, String>): Fragment =
        TopFragment.newInstance()

    override fun createIntent(context: Context, parameters: Map<String, String>): Intent? = null

    /**
     * Adds TopFragment under the given destination id to the caller's navigation graph.
     */
    override fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, @IdRes destId: Int) {
        // The destination uses the graph's FragmentNavigator, so TopFragment is created by its
        // class, not through createFragment.
        navGraphBuilder.destination(
            FragmentNavigatorDestinationBuilder(
                navGraphBuilder.provider.getNavigator(FragmentNavigator::class.java),
                destId,
                TopFragment::class,
            ),
        )
    }
}
