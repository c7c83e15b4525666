/*
 * Maps this module's layout resource ids to their binding classes for Android data binding.
 * getDataBinder takes a root view and a resource id, turns the id into a local number from 1 to 18
 * through INTERNAL_LAYOUT_ID_LOOKUP, checks the view's tag against the one string that layout
 * expects, and builds the matching binding. getLayoutId does the reverse, from a tag string back
 * to a resource id, through InnerLayoutIdLookup. convertBrIdToString names binding-variable ids,
 * and collectDependencies hands over the base adapters mapper so it is consulted as well. All
 * lookup state is static, filled once, and only read afterwards.
 */
package com.seldedex.ma2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.databinding.ActivityConfirmationCodeInputBindingImpl;
import com.seldedex.ma2.databinding.ActivityFullScreenDialogBindingImpl;
import com.seldedex.ma2.databinding.ActivityLoginBindingImpl;
import com.seldedex.ma2.databinding.ActivityPhoneNumberInputBindingImpl;
import com.seldedex.ma2.databinding.ActivityRegistrationCompleteBindingImpl;
import com.seldedex.ma2.databinding.ActivityScanBarcodeBindingImpl;
import com.seldedex.ma2.databinding.ActivitySekiWebViewBindingImpl;
import com.seldedex.ma2.databinding.ActivitySelectCardOrNoCardBindingImpl;
import com.seldedex.ma2.databinding.FragmentConfirmationCodeInputBindingImpl;
import com.seldedex.ma2.databinding.FragmentFullScreenDialogBindingImpl;
import com.seldedex.ma2.databinding.FragmentLoginBindingImpl;
import com.seldedex.ma2.databinding.FragmentOtherFunctionsBindingImpl;
import com.seldedex.ma2.databinding.FragmentPhoneNumberInputBindingImpl;
import com.seldedex.ma2.databinding.FragmentRegistrationCompleteBindingImpl;
import com.seldedex.ma2.databinding.FragmentScanBarcodeBindingImpl;
import com.seldedex.ma2.databinding.FragmentSekiWebViewBindingImpl;
import com.seldedex.ma2.databinding.FragmentSelectCardOrNoCardBindingImpl;
import com.seldedex.ma2.databinding.FragmentTopBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, so 0
   * is kept to mean "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYCONFIRMATIONCODEINPUT = 1;

  private static final int LAYOUT_ACTIVITYFULLSCREENDIALOG = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYPHONENUMBERINPUT = 4;

  private static final int LAYOUT_ACTIVITYREGISTRATIONCOMPLETE = 5;

  private static final int LAYOUT_ACTIVITYSCANBARCODE = 6;

  private static final int LAYOUT_ACTIVITYSEKIWEBVIEW = 7;

  private static final int LAYOUT_ACTIVITYSELECTCARDORNOCARD = 8;

  private static final int LAYOUT_FRAGMENTCONFIRMATIONCODEINPUT = 9;

  private static final int LAYOUT_FRAGMENTFULLSCREENDIALOG = 10;

  private static final int LAYOUT_FRAGMENTLOGIN = 11;

  private static final int LAYOUT_FRAGMENTOTHERFUNCTIONS = 12;

  private static final int LAYOUT_FRAGMENTPHONENUMBERINPUT = 13;

  private static final int LAYOUT_FRAGMENTREGISTRATIONCOMPLETE = 14;

  private static final int LAYOUT_FRAGMENTSCANBARCODE = 15;

  private static final int LAYOUT_FRAGMENTSEKIWEBVIEW = 16;

  private static final int LAYOUT_FRAGMENTSELECTCARDORNOCARD = 17;

  private static final int LAYOUT_FRAGMENTTOP = 18;

  /**
   * Sized for the 18 entries put below; adding a layout means a new constant, a put here, a case
   * in getDataBinder and a key in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Keys are R.layout resource ids and values are the local numbers above, so each of the 18
    // layouts appears once in both roles.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_confirmation_code_input, LAYOUT_ACTIVITYCONFIRMATIONCODEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_full_screen_dialog, LAYOUT_ACTIVITYFULLSCREENDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_phone_number_input, LAYOUT_ACTIVITYPHONENUMBERINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_registration_complete, LAYOUT_ACTIVITYREGISTRATIONCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scan_barcode, LAYOUT_ACTIVITYSCANBARCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_seki_web_view, LAYOUT_ACTIVITYSEKIWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_card_or_no_card, LAYOUT_ACTIVITYSELECTCARDORNOCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_confirmation_code_input, LAYOUT_FRAGMENTCONFIRMATIONCODEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_full_screen_dialog, LAYOUT_FRAGMENTFULLSCREENDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_other_functions, LAYOUT_FRAGMENTOTHERFUNCTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_phone_number_input, LAYOUT_FRAGMENTPHONENUMBERINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_registration_complete, LAYOUT_FRAGMENTREGISTRATIONCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scan_barcode, LAYOUT_FRAGMENTSCANBARCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_seki_web_view, LAYOUT_FRAGMENTSEKIWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_card_or_no_card, LAYOUT_FRAGMENTSELECTCARDORNOCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_top, LAYOUT_FRAGMENTTOP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the map gives 0, skips the whole block and ends in the null return, so
    // layouts from other mappers are left to them.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The check runs only for known layouts; a known layout whose root view has no tag cannot be
      // matched to a binding and fails at once with a RuntimeException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag. For example R.layout.activity_login maps to 3, which
      // requires the tag "layout/activity_login_0"; any other tag throws IllegalArgumentException
      // with the received tag in its message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCONFIRMATIONCODEINPUT: {
          // Calling equals on the constant string means a tag that is not a String simply fails
          // the test and reaches the throw, rather than causing a cast error.
          if ("layout/activity_confirmation_code_input_0".equals(tag)) {
            return new ActivityConfirmationCodeInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_confirmation_code_input is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFULLSCREENDIALOG: {
          if ("layout/activity_full_screen_dialog_0".equals(tag)) {
            return new ActivityFullScreenDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_full_screen_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHONENUMBERINPUT: {
          if ("layout/activity_phone_number_input_0".equals(tag)) {
            return new ActivityPhoneNumberInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_number_input is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTRATIONCOMPLETE: {
          if ("layout/activity_registration_complete_0".equals(tag)) {
            return new ActivityRegistrationCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_registration_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCANBARCODE: {
          if ("layout/activity_scan_barcode_0".equals(tag)) {
            return new ActivityScanBarcodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan_barcode is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEKIWEBVIEW: {
          if ("layout/activity_seki_web_view_0".equals(tag)) {
            return new ActivitySekiWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_seki_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTCARDORNOCARD: {
          if ("layout/activity_select_card_or_no_card_0".equals(tag)) {
            return new ActivitySelectCardOrNoCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_card_or_no_card is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONFIRMATIONCODEINPUT: {
          if ("layout/fragment_confirmation_code_input_0".equals(tag)) {
            return new FragmentConfirmationCodeInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_confirmation_code_input is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFULLSCREENDIALOG: {
          if ("layout/fragment_full_screen_dialog_0".equals(tag)) {
            return new FragmentFullScreenDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_full_screen_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOTHERFUNCTIONS: {
          if ("layout/fragment_other_functions_0".equals(tag)) {
            return new FragmentOtherFunctionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_other_functions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHONENUMBERINPUT: {
          if ("layout/fragment_phone_number_input_0".equals(tag)) {
            return new FragmentPhoneNumberInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_phone_number_input is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTRATIONCOMPLETE: {
          if ("layout/fragment_registration_complete_0".equals(tag)) {
            return new FragmentRegistrationCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_registration_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCANBARCODE: {
          if ("layout/fragment_scan_barcode_0".equals(tag)) {
            return new FragmentScanBarcodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scan_barcode is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEKIWEBVIEW: {
          if ("layout/fragment_seki_web_view_0".equals(tag)) {
            return new FragmentSekiWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_seki_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTCARDORNOCARD: {
          if ("layout/fragment_select_card_or_no_card_0".equals(tag)) {
            return new FragmentSelectCardOrNoCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_card_or_no_card is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOP: {
          if ("layout/fragment_top_0".equals(tag)) {
            return new FragmentTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_top is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the id was not in the lookup, since every case in the switch either
    // returns a binding or throws.
    return null;
  }

  /**
   * Variant for a layout whose root is given as several views; only the first view's tag is
   * checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so a known layout passes the tag check here and still falls through to
      // the null return.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag, so callers test one value for "no
    // layout".
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test is needed because unboxing a missing entry would throw NullPointerException;
    // for example "layout/fragment_top_0" returns R.layout.fragment_top, while
    // "layout/fragment_top_1" returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id it lacks, so only id 0 yields a name ("_all") and
    // every other id yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is made on every call, so callers must not depend on getting the same object
    // twice.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so that, under Java class initialisation rules, its table is built only
   * when convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds the inverse of the tag checks in getDataBinder, tag string to resource id, and is built
   * only on the first getLayoutId call; its 18 keys must match the tags the switch accepts, or
   * getLayoutId and getDataBinder will disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      // Each tag ends in "_0", the same form the switch compares against, so a tag and its
      // resource id always round-trip between the two lookups.
      sKeys.put("layout/activity_confirmation_code_input_0", R.layout.activity_confirmation_code_input);
      sKeys.put("layout/activity_full_screen_dialog_0", R.layout.activity_full_screen_dialog);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_phone_number_input_0", R.layout.activity_phone_number_input);
      sKeys.put("layout/activity_registration_complete_0", R.layout.activity_registration_complete);
      sKeys.put("layout/activity_scan_barcode_0", R.layout.activity_scan_barcode);
      sKeys.put("layout/activity_seki_web_view_0", R.layout.activity_seki_web_view);
      sKeys.put("layout/activity_select_card_or_no_card_0", R.layout.activity_select_card_or_no_card);
      sKeys.put("layout/fragment_confirmation_code_input_0", R.layout.fragment_confirmation_code_input);
      sKeys.put("layout/fragment_full_screen_dialog_0", R.layout.fragment_full_screen_dialog);
      sKeys.put("layout/fragment_login_0", R.layout.fragment_login);
      sKeys.put("layout/fragment_other_functions_0", R.layout.fragment_other_functions);
      sKeys.put("layout/fragment_phone_number_input_0", R.layout.fragment_phone_number_input);
      sKeys.put("layout/fragment_registration_complete_0", R.layout.fragment_registration_complete);
      sKeys.put("layout/fragment_scan_barcode_0", R.layout.fragment_scan_barcode);
      sKeys.put("layout/fragment_seki_web_view_0", R.layout.fragment_seki_web_view);
      sKeys.put("layout/fragment_select_card_or_no_card_0", R.layout.fragment_select_card_or_no_card);
      sKeys.put("layout/fragment_top_0", R.layout.fragment_top);
    }
  }
}
