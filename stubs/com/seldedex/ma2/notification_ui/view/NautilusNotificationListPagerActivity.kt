// Stand-in for the vendor SDK's notification list screen: the SDK can't be had, so it is a plain screen
// listing the kept messages; a tap goes to the app's listener, and to navigation when not handled.
package com.seldedex.ma2.notification_ui.view

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.seldedex.ma2.appnavigation.NautilusNavigation
import com.seldedex.ma2.notification.NautilusNotification
import com.seldedex.ma2.notification_ui.NautilusNotificationUi
import com.seldedex.ma2.view.NautilusPlainScreenActivity

class NautilusNotificationListPagerActivity : NautilusPlainScreenActivity() {
    override val screenTitle: String get() = "お知らせ"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        NautilusNotification.remoteMessages().forEach { message ->
            list.addView(TextView(this).apply {
                text = message.title ?: message.body
                setOnClickListener {
                    val item = RemoteMessageForView(message)
                    val handled = NautilusNotificationUi.listItemOnClickListener?.onClickNotification(item) ?: false
                    if (!handled) item.transitionParameter?.let { NautilusNavigation.navigate(it) }
                }
            })
        }
    }
}
