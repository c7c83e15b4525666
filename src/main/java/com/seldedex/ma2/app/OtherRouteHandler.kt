/*
 * This class supplies the navigation handler bound to "other". Its fragment factory builds a new
 * OtherFunctionsFragment each time, it returns no Intent, and it adds a destination for that
 * fragment class to the navigation graph under the given id.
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
import com.dralevo.view.other.OtherFunctionsFragment

class OtherRouteHandler : NautilusNavigation.Handler {
    override fun createFragment(parameters: Map<String, String>): Fragment =
        OtherFunctionsFragment.newInstance()

    override fun createIntent(context: Context, parameters: Map<String, String>): Intent? = null

    /**
     * The destination is built with the graph's own FragmentNavigator, taken from its navigator
     * provider.
     */
    override fun addFragmentDestination(navGraphBuilder: NavGraphBuilder, @IdRes destId: Int) {
        navGraphBuilder.destination(
            FragmentNavigatorDestinationBuilder(
                navGraphBuilder.provider.getNavigator(FragmentNavigator::class.java),
                destId,
                OtherFunctionsFragment::class,
            ),
        )
    }
}
