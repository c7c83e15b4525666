/*
 * Binds the row_top_coupon layout: a CardView root, reused as topCouponContentLayout, plus two
 * ImageViews and a TextView looked up by ID beneath it. inflate inflates without attaching,
 * optionally adds the view to the parent, and always finishes with bind. bind throws a
 * NullPointerException naming the first missing view.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

public final class RowTopCouponBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView topCouponContentImage;

  @NonNull
  public final CardView topCouponContentLayout;

  @NonNull
  public final TextView topCouponContentTitle;

  @NonNull
  public final ImageView topCouponOverlay;

  private RowTopCouponBinding(@NonNull CardView rootView, @NonNull ImageView topCouponContentImage,
      @NonNull CardView topCouponContentLayout, @NonNull TextView topCouponContentTitle,
      @NonNull ImageView topCouponOverlay) {
    this.rootView = rootView;
    this.topCouponContentImage = topCouponContentImage;
    this.topCouponContentLayout = topCouponContentLayout;
    this.topCouponContentTitle = topCouponContentTitle;
    this.topCouponOverlay = topCouponOverlay;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTopCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTopCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the parent only provides layout parameters; adding the view afterward
    // when attachToParent is true requires a non-null parent.
    View root = inflater.inflate(R.layout.row_top_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTopCouponBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first failure, because id is set just before
    // each lookup. If both the title and the overlay are missing, only the title's ID is reported.
    missingId: {
      id = R.id.top_coupon_content_image;
      ImageView topCouponContentImage = ViewBindings.findChildViewById(rootView, id);
      if (topCouponContentImage == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a non-CardView root raises a ClassCastException,
      // but only after the image lookup has succeeded.
      CardView topCouponContentLayout = (CardView) rootView;

      id = R.id.top_coupon_content_title;
      TextView topCouponContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (topCouponContentTitle == null) {
        break missingId;
      }

      id = R.id.top_coupon_overlay;
      ImageView topCouponOverlay = ViewBindings.findChildViewById(rootView, id);
      if (topCouponOverlay == null) {
        break missingId;
      }

      return new RowTopCouponBinding((CardView) rootView, topCouponContentImage,
          topCouponContentLayout, topCouponContentTitle, topCouponOverlay);
    }
    // getResourceName turns the saved id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
