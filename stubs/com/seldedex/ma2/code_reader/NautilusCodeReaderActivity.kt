// Stand-in for the vendor SDK's code reader screen (stamp and stamp rally QR codes): the SDK can't be
// had, so it is the plain location screen of the stamp card stand-in; the app's reader extends it.
package com.seldedex.ma2.code_reader

import com.seldedex.ma2.stamp_ui.NautilusLocationScreenActivity

open class NautilusCodeReaderActivity : NautilusLocationScreenActivity() {
    override val screenTitle get() = "Code reader"
}
