/*
 * Registers a factory rather than a fixed intent, so each request builds a new intent to
 * NautilusIntroductionActivity for the context that asks.
 */
package com.seldedex.ma2.navigation

import android.content.Intent
import com.seldedex.ma2.appnavigation.NautilusIntroductionActivity
import com.seldedex.ma2.appnavigation.NautilusOnboardingNavigation

/**
 * Sets up onboarding for this process: its introduction screen is the SDK's feature tour, which the
 * Other menu opens through navigateIntroduction().
 */
fun addOnboardingNavigation() {
    NautilusOnboardingNavigation.setIntroduction { context ->
        Intent(context, NautilusIntroductionActivity::class.java)
    }
}
