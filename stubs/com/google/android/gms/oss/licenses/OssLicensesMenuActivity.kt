// Stand-in for Play Services' OSS licences screen (play-services-oss-licenses): its licence list is made
// by a Gradle plugin that doesn't run here, so it is a plain screen with the settable title.
package com.google.android.gms.oss.licenses

import com.seldedex.ma2.view.NautilusPlainScreenActivity

class OssLicensesMenuActivity : NautilusPlainScreenActivity() {
    override val screenTitle: String get() = activityTitle

    companion object {
        private var activityTitle = "Open source licenses"

        @JvmStatic
        fun setActivityTitle(title: String) {
            activityTitle = title
        }
    }
}
