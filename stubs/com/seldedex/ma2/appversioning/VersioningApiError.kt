// Stand-in for the vendor SDK's versioning API error: the SDK can't be had; NautilusVersioning reports it
// when the config's version codes can't be read.
package com.seldedex.ma2.appversioning

data class VersioningApiError(val errorCode: Int, val errorMessage: String?)
