// Stand-in for the vendor SDK's identify API error: the SDK can't be had; it is what NautilusIdentify
// reports when the identify API refuses a request.
package com.seldedex.ma2.identify

data class IdentifyApiError(val errorCode: Int, val errorMessage: String?)
