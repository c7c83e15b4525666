/*
 * Binds the row_other_functions layout, whose root LinearLayout also serves as
 * otherFunctionsCellLayout, together with the TextView found under R.id.other_functions_title.
 * inflate always inflates without attaching and then binds. bind throws a NullPointerException
 * naming the missing ID when the title is absent.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.R;

public final class RowOtherFunctionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout otherFunctionsCellLayout;

  @NonNull
  public final TextView otherFunctionsTitle;

  private RowOtherFunctionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout otherFunctionsCellLayout, @NonNull TextView otherFunctionsTitle) {
    this.rootView = rootView;
    this.otherFunctionsCellLayout = otherFunctionsCellLayout;
    this.otherFunctionsTitle = otherFunctionsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOtherFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOtherFunctionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply only layout parameters. When
    // attachToParent is true, the view is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_other_functions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOtherFunctionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the same object as the root; a root that is not a LinearLayout fails here with a
      // ClassCastException rather than the missing-ID error.
      LinearLayout otherFunctionsCellLayout = (LinearLayout) rootView;

      id = R.id.other_functions_title;
      TextView otherFunctionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (otherFunctionsTitle == null) {
        break missingId;
      }

      return new RowOtherFunctionsBinding((LinearLayout) rootView, otherFunctionsCellLayout,
          otherFunctionsTitle);
    }
    // id still holds the lookup that failed, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
