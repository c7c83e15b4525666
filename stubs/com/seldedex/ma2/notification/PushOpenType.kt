// Stand-in for the vendor SDK's push-open kind: the SDK can't be had; how a push was opened.
package com.seldedex.ma2.notification

enum class PushOpenType { NOTIFICATION }
