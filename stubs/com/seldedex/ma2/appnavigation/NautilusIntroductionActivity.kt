// Stand-in for the vendor SDK's introduction (feature tour) screen: the SDK can't be had, so it is one
// plain screen showing its title.
package com.seldedex.ma2.appnavigation

import com.seldedex.ma2.view.NautilusPlainScreenActivity

class NautilusIntroductionActivity : NautilusPlainScreenActivity() {
    override val screenTitle = "アプリの紹介"
}
