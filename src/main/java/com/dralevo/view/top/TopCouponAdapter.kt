/*
 * A RecyclerView adapter that shows a fixed list of coupons as cards, each with its title, its
 * first image and a status overlay. Each bind starts a coroutine in the holder's own scope, which
 * builds a Coil request, runs it through the shared image loader and puts the result into the
 * card. The coupon's use status then picks the shade and the overlay drawable. Card taps go to the
 * listener given to setOnCouponItemClickListener, which has to be set before the first tap.
 */
package com.dralevo.view.top

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import coil.ImageLoader
import coil.request.ImageRequest

import com.seldedex.ma2.R
import com.seldedex.ma2.coupon.Coupon
import com.seldedex.ma2.util.imaging.ImagingUtil
import com.dralevo.nautilus.coupon.CustomNautilusCouponUtil
import com.dralevo.nautilus.coupon.UseStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopCouponAdapter(
    private val context: Context,
    private val imageLoader: ImageLoader = ImagingUtil.getImageLoader(context),
    private val couponList: List<Coupon>
) : RecyclerView.Adapter<TopCouponAdapter.TopCouponViewHolder>() {

    /**
     * Left uninitialized until setOnCouponItemClickListener runs; a card tap before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnCouponItemClickListener

    interface OnCouponItemClickListener {
        fun onItemClick(coupon : Coupon)
    }

    class TopCouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The scope lives as long as the holder, so loads follow cell reuse rather than the
         * adapter. Its parent Job is only ever cancelled through cancelChildren, so the scope
         * stays usable for later launches.
         */
        val loadImageScope = CoroutineScope(Job() + Dispatchers.Main)
        val cellLayout: CardView = itemView.findViewById(R.id.top_coupon_content_layout)
        val couponImage: ImageView = itemView.findViewById(R.id.top_coupon_content_image)
        val couponTitle: TextView = itemView.findViewById(R.id.top_coupon_content_title)
        val couponOverlay: ImageView = itemView.findViewById(R.id.top_coupon_overlay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopCouponViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.row_top_coupon, parent, false)
        return TopCouponViewHolder(view)
    }

    override fun onBindViewHolder(holder: TopCouponViewHolder, position: Int) {
        val coupon = couponList[position]
        holder.couponTitle.text = coupon.couponTitle
        // The lambda captures the coupon itself, not the position, and each bind replaces the
        // previous listener, so a tap reports the coupon currently shown.
        holder.cellLayout.setOnClickListener {
            listener.onItemClick(coupon)
        }
        // The placeholder goes in first, so a recycled cell never shows the previous coupon's
        // image while the new one loads, and the previous coupon's load still running is
        // cancelled.
        holder.couponImage.setImageResource(R.drawable.ma_coupon_list_cell_no_image)
        holder.loadImageScope.coroutineContext.cancelChildren()
        holder.loadImageScope.launch {
            // A coupon with no image list, or with an empty one, returns early and keeps the
            // placeholder.
            val couponImages = coupon.couponImages ?: return@launch
            val couponImageUrl = couponImages.getOrNull(0) ?: return@launch
            val deferred = async { ImageRequest.Builder(context).data(couponImageUrl.imageUrl).build() }
            val request = deferred.await()
            // execute suspends until the load finishes; if a rebind cancels this coroutine, it
            // stops here and never touches the reused view.
            val result = imageLoader.execute(request)
            val drawable = result.drawable
            // The drawable is set on the main thread, the only thread that may change views.
            withContext(Dispatchers.Main) {
                holder.couponImage.setImageDrawable(drawable)
            }
        }
        // Every status writes both the foreground and the overlay, so a recycled cell does not
        // keep the previous coupon's look. PUBLISH, USED, EXPIRE and SOLD_OUT darken the image and
        // show their own overlay, and CAN_USE clears both.
        when (CustomNautilusCouponUtil.couponUseStatus(coupon)) {
            UseStatus.PUBLISH -> {
                holder.couponImage.foreground = ContextCompat.getDrawable(context, R.drawable.shape_black_shade)
                holder.couponOverlay.setImageResource(R.drawable.ma_coupon_detail_overlay_before_publish)
                holder.couponOverlay.isVisible = true
            }
            UseStatus.CAN_USE -> {
                // Clearing this is needed because the reused cell may still carry the shade from a
                // darkened status.
                holder.couponImage.foreground = null
                holder.couponOverlay.isGone = true
            }
            UseStatus.USED -> {
                holder.couponImage.foreground = ContextCompat.getDrawable(context, R.drawable.shape_black_shade)
                holder.couponOverlay.setImageResource(R.drawable.ma_coupon_list_cell_overlay_used)
                holder.couponOverlay.isVisible = true
            }
            UseStatus.EXPIRE -> {
                holder.couponImage.foreground = ContextCompat.getDrawable(context, R.drawable.shape_black_shade)
                holder.couponOverlay.setImageResource(R.drawable.ma_coupon_detail_overlay_expire)
                holder.couponOverlay.isVisible = true
            }
            UseStatus.SOLD_OUT -> {
                holder.couponImage.foreground = ContextCompat.getDrawable(context, R.drawable.shape_black_shade)
                holder.couponOverlay.setImageResource(R.drawable.ma_coupon_list_cell_overlay_limited)
                holder.couponOverlay.isVisible = true
            }
            else -> {}
        }
    }

    /**
     * The list is fixed when the adapter is built, so the count only changes if a new adapter
     * replaces this one.
     */
    override fun getItemCount(): Int {
        return couponList.size
    }

    fun setOnCouponItemClickListener(listener: OnCouponItemClickListener) {
        this.listener = listener
    }
}
