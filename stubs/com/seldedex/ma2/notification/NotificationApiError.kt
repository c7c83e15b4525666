// Stand-in for the vendor SDK's notification API error: the SDK can't be had; NautilusNotification reports
// it when the notification API refuses a request.
package com.seldedex.ma2.notification

data class NotificationApiError(val errorCode: Int, val errorMessage: String?)
