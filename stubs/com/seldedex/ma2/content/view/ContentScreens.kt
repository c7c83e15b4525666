// Stand-in for the vendor SDK's content screens: the SDK can't be had, so each is one plain screen that
// shows its title and the parameters it was opened with.
package com.seldedex.ma2.content.view

import android.content.Context
import android.content.Intent
import com.seldedex.ma2.content.ContentType
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.view.NautilusPlainScreenActivity
import com.seldedex.ma2.view.NautilusPlainScreenFragment

data class ContentForView(
    val contentId: Int,
    val contentType: ContentType,
    val title: String?,
    val publishStartDateTime: NautilusZonedDateTime,
)

/** Implemented by the app to choose the screen a content opens in. */
interface ContentDetailActivityIntentCreator {
    fun createContentDetailActivityIntent(context: Context, content: ContentForView): Intent
}

class ContentDetailActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Content"

    companion object {
        const val EXTRA_CONTENT_ID = "content_id"
        const val EXTRA_CONTENT_TYPE = "content_type"

        fun createIntent(context: Context, contentId: Int, contentType: ContentType): Intent =
            Intent(context, ContentDetailActivity::class.java)
                .putExtra(EXTRA_CONTENT_ID, contentId)
                .putExtra(EXTRA_CONTENT_TYPE, contentType.name)
    }
}

/** The content list (path content), as a tab and as a screen of its own. */
class ContentListFragment : NautilusPlainScreenFragment() {
    override val screenTitle get() = "Contents"
}

class ContentListActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Contents"
}

class FavoriteContentListActivity : NautilusPlainScreenActivity() {
    override val screenTitle get() = "Favorite contents"
}
