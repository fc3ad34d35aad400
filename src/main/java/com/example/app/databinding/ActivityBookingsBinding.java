/*
 * Binds the views of the activity_bookings layout to typed, final fields so callers reach each
 * widget without their own lookups. Callers either use inflate, which inflates
 * R.layout.activity_bookings and then delegates to bind, or call bind directly on a root that is
 * already inflated. bind resolves every required id in a fixed order. It returns a fully populated
 * instance only when every view is present, and otherwise throws NullPointerException naming the
 * first id it could not find. The root must be a ScrollView, and getRoot hands that same object
 * back to the caller.
 */
package com.example.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.app.R;

/**
 * Final with a private constructor, so instances come only from bind, either directly or through
 * inflate, and each instance reflects one root view for its whole lifetime.
 */
public final class ActivityBookingsBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot. It is typed ScrollView because bind casts the
   * root to that type just before construction.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is final and set once from bind. A reference read from it points to the
   * live view, so later edits to the view show through it; it is not a snapshot of the view's
   * contents.
   */
  @NonNull
  public final EditText adrsEnt;

  @NonNull
  public final LinearLayout adrsLayout;

  @NonNull
  public final TextView adrsTxt;

  @NonNull
  public final EditText advanceEnt;

  @NonNull
  public final LinearLayout advanceLayout;

  @NonNull
  public final TextView advanceTxt;

  @NonNull
  public final EditText cashDateEnt;

  @NonNull
  public final LinearLayout cashDateLayout;

  @NonNull
  public final EditText cashEnt;

  @NonNull
  public final LinearLayout cashTypeLayout;

  /**
   * checkbox1 and checkbox2 come from two separate ids, so bind fails if either one is absent,
   * even when the other exists.
   */
  @NonNull
  public final CheckBox checkbox1;

  @NonNull
  public final CheckBox checkbox2;

  @NonNull
  public final LinearLayout checkboxLayout;

  @NonNull
  public final EditText cnicEnt;

  @NonNull
  public final LinearLayout cnicLayout;

  @NonNull
  public final TextView cnicTxt;

  @NonNull
  public final TextView custInfo;

  @NonNull
  public final EditText endDateEditText;

  @NonNull
  public final TextView endDateLabel;

  @NonNull
  public final LinearLayout endDateLayout;

  @NonNull
  public final Button estimateButton;

  @NonNull
  public final TextView grandTotalAmt;

  @NonNull
  public final EditText grandTotalAmtEnt;

  @NonNull
  public final LinearLayout invTypeLayout;

  /**
   * The declared widget type is a contract with the layout. If the view under inv_type_spinner is
   * not a Spinner, the assignment in bind throws ClassCastException instead of the missing-view
   * NullPointerException.
   */
  @NonNull
  public final Spinner invTypeSpinner;

  @NonNull
  public final TextView invTypeTxt;

  @NonNull
  public final EditText nameEnt;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final TextView nameTxt;

  @NonNull
  public final EditText noOfKidsEnt;

  @NonNull
  public final LinearLayout noOfKidsLayout;

  @NonNull
  public final TextView noOfKidsTxt;

  @NonNull
  public final EditText noOfPersonsEnt;

  @NonNull
  public final LinearLayout noOfPersonsLayout;

  @NonNull
  public final TextView noOfPersonsTxt;

  @NonNull
  public final EditText onlineDateEnt;

  @NonNull
  public final EditText onlineEnt;

  @NonNull
  public final EditText phoneEnt;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final TextView phoneTxt;

  @NonNull
  public final Button postButton;

  @NonNull
  public final TextView preBookingsLabel;

  /**
   * Only the RecyclerView reference is held here. The binding sets no adapter or layout manager,
   * so the owning screen has to supply both before any items can appear.
   */
  @NonNull
  public final RecyclerView recyclerViewR;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final Button searchVoucherBtn;

  @NonNull
  public final EditText startDateEditText;

  @NonNull
  public final TextView startDateLabel;

  @NonNull
  public final LinearLayout startDateLayout;

  @NonNull
  public final EditText swipeDateEnt;

  @NonNull
  public final EditText swipeEnt;

  @NonNull
  public final LinearLayout totalAmt;

  @NonNull
  public final EditText voucherEditText;

  @NonNull
  public final LinearLayout voucherLay;

  @NonNull
  public final TextView voucherLb;

  /**
   * Receives every view already resolved and non-null. The parameter order mirrors both the field
   * order and the argument order in bind, so adding or removing a view means changing all three in
   * step.
   */
  private ActivityBookingsBinding(@NonNull ScrollView rootView, @NonNull EditText adrsEnt,
      @NonNull LinearLayout adrsLayout, @NonNull TextView adrsTxt, @NonNull EditText advanceEnt,
      @NonNull LinearLayout advanceLayout, @NonNull TextView advanceTxt,
      @NonNull EditText cashDateEnt, @NonNull LinearLayout cashDateLayout,
      @NonNull EditText cashEnt, @NonNull LinearLayout cashTypeLayout, @NonNull CheckBox checkbox1,
      @NonNull CheckBox checkbox2, @NonNull LinearLayout checkboxLayout,
      @NonNull EditText cnicEnt, @NonNull LinearLayout cnicLayout, @NonNull TextView cnicTxt,
      @NonNull TextView custInfo, @NonNull EditText endDateEditText,
      @NonNull TextView endDateLabel, @NonNull LinearLayout endDateLayout,
      @NonNull Button estimateButton, @NonNull TextView grandTotalAmt,
      @NonNull EditText grandTotalAmtEnt, @NonNull LinearLayout invTypeLayout,
      @NonNull Spinner invTypeSpinner, @NonNull TextView invTypeTxt, @NonNull EditText nameEnt,
      @NonNull LinearLayout nameLayout, @NonNull TextView nameTxt, @NonNull EditText noOfKidsEnt,
      @NonNull LinearLayout noOfKidsLayout, @NonNull TextView noOfKidsTxt,
      @NonNull EditText noOfPersonsEnt, @NonNull LinearLayout noOfPersonsLayout,
      @NonNull TextView noOfPersonsTxt, @NonNull EditText onlineDateEnt, @NonNull EditText onlineEnt,
      @NonNull EditText phoneEnt, @NonNull LinearLayout phoneLayout, @NonNull TextView phoneTxt,
      @NonNull Button postButton, @NonNull TextView preBookingsLabel,
      @NonNull RecyclerView recyclerViewR, @NonNull Button searchButton,
      @NonNull Button searchVoucherBtn, @NonNull EditText startDateEditText,
      @NonNull TextView startDateLabel, @NonNull LinearLayout startDateLayout,
      @NonNull EditText swipeDateEnt, @NonNull EditText swipeEnt, @NonNull LinearLayout totalAmt,
      @NonNull EditText voucherEditText, @NonNull LinearLayout voucherLay,
      @NonNull TextView voucherLb) {
    // These are plain reference assignments. The binding keeps handles to views that stay in the
    // hierarchy under rootView; it neither detaches nor copies them.
    this.rootView = rootView;
    this.adrsEnt = adrsEnt;
    this.adrsLayout = adrsLayout;
    this.adrsTxt = adrsTxt;
    this.advanceEnt = advanceEnt;
    this.advanceLayout = advanceLayout;
    this.advanceTxt = advanceTxt;
    this.cashDateEnt = cashDateEnt;
    this.cashDateLayout = cashDateLayout;
    this.cashEnt = cashEnt;
    this.cashTypeLayout = cashTypeLayout;
    this.checkbox1 = checkbox1;
    this.checkbox2 = checkbox2;
    this.checkboxLayout = checkboxLayout;
    this.cnicEnt = cnicEnt;
    this.cnicLayout = cnicLayout;
    this.cnicTxt = cnicTxt;
    this.custInfo = custInfo;
    this.endDateEditText = endDateEditText;
    this.endDateLabel = endDateLabel;
    this.endDateLayout = endDateLayout;
    this.estimateButton = estimateButton;
    this.grandTotalAmt = grandTotalAmt;
    this.grandTotalAmtEnt = grandTotalAmtEnt;
    this.invTypeLayout = invTypeLayout;
    this.invTypeSpinner = invTypeSpinner;
    this.invTypeTxt = invTypeTxt;
    this.nameEnt = nameEnt;
    this.nameLayout = nameLayout;
    this.nameTxt = nameTxt;
    this.noOfKidsEnt = noOfKidsEnt;
    this.noOfKidsLayout = noOfKidsLayout;
    this.noOfKidsTxt = noOfKidsTxt;
    this.noOfPersonsEnt = noOfPersonsEnt;
    this.noOfPersonsLayout = noOfPersonsLayout;
    this.noOfPersonsTxt = noOfPersonsTxt;
    this.onlineDateEnt = onlineDateEnt;
    this.onlineEnt = onlineEnt;
    this.phoneEnt = phoneEnt;
    this.phoneLayout = phoneLayout;
    this.phoneTxt = phoneTxt;
    this.postButton = postButton;
    this.preBookingsLabel = preBookingsLabel;
    this.recyclerViewR = recyclerViewR;
    this.searchButton = searchButton;
    this.searchVoucherBtn = searchVoucherBtn;
    this.startDateEditText = startDateEditText;
    this.startDateLabel = startDateLabel;
    this.startDateLayout = startDateLayout;
    this.swipeDateEnt = swipeDateEnt;
    this.swipeEnt = swipeEnt;
    this.totalAmt = totalAmt;
    this.voucherEditText = voucherEditText;
    this.voucherLay = voucherLay;
    this.voucherLb = voucherLb;
  }

  /**
   * Overrides the ViewBinding method with the narrower ScrollView return type, so callers get the
   * root without a cast. It returns the same object that was passed to bind.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Convenience form for callers that will attach the root themselves, for example by handing it
   * to another container later.
   */
  @NonNull
  public static ActivityBookingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent to build layout params from, so the root's
    // layout attributes from the XML take effect only once it is added to a container that
    // supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params for the root
    // from that parent, while the decision to attach is left to the lines below.
    View root = inflater.inflate(R.layout.activity_bookings, parent, false);
    // When attachToParent is true, parent has to be non-null. addView then places the root as the
    // parent's last child, before any view lookup has happened.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs in both cases. A layout missing a required id therefore fails here even after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any root view inflated from this layout, including one inflated elsewhere; it
   * performs no inflation itself.
   */
  @NonNull
  public static ActivityBookingsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is not found.
    int id;
    // Every lookup follows the same three steps: set id, look the view up, and break out on null.
    // The break jumps past the constructor call to the failure code after the block, and id keeps
    // the last value it was given.
    missingId: {
      id = R.id.adrs_ent;
      // findChildViewById returns null when no view under rootView carries the id. Its generic
      // return type lets the result be assigned straight to the declared widget type.
      EditText adrsEnt = ViewBindings.findChildViewById(rootView, id);
      if (adrsEnt == null) {
        // Breaking here skips every later lookup, so any other missing views are not reported in
        // the same exception.
        break missingId;
      }

      id = R.id.adrs_layout;
      LinearLayout adrsLayout = ViewBindings.findChildViewById(rootView, id);
      if (adrsLayout == null) {
        break missingId;
      }

      id = R.id.adrs_txt;
      TextView adrsTxt = ViewBindings.findChildViewById(rootView, id);
      if (adrsTxt == null) {
        break missingId;
      }

      id = R.id.advance_ent;
      EditText advanceEnt = ViewBindings.findChildViewById(rootView, id);
      if (advanceEnt == null) {
        break missingId;
      }

      id = R.id.advance_layout;
      LinearLayout advanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (advanceLayout == null) {
        break missingId;
      }

      id = R.id.advance_txt;
      TextView advanceTxt = ViewBindings.findChildViewById(rootView, id);
      if (advanceTxt == null) {
        break missingId;
      }

      id = R.id.cash_date_ent;
      EditText cashDateEnt = ViewBindings.findChildViewById(rootView, id);
      if (cashDateEnt == null) {
        break missingId;
      }

      id = R.id.cash_date_layout;
      LinearLayout cashDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (cashDateLayout == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so the first absent view decides the message. If both
      // cash_ent and phone_ent are missing, the check for cash_ent breaks first and the message
      // names cash_ent, never phone_ent.
      id = R.id.cash_ent;
      EditText cashEnt = ViewBindings.findChildViewById(rootView, id);
      if (cashEnt == null) {
        break missingId;
      }

      id = R.id.cash_type_layout;
      LinearLayout cashTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (cashTypeLayout == null) {
        break missingId;
      }

      id = R.id.checkbox1;
      CheckBox checkbox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkbox1 == null) {
        break missingId;
      }

      id = R.id.checkbox2;
      CheckBox checkbox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkbox2 == null) {
        break missingId;
      }

      id = R.id.checkboxLayout;
      LinearLayout checkboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLayout == null) {
        break missingId;
      }

      id = R.id.cnic_ent;
      EditText cnicEnt = ViewBindings.findChildViewById(rootView, id);
      if (cnicEnt == null) {
        break missingId;
      }

      id = R.id.cnic_layout;
      LinearLayout cnicLayout = ViewBindings.findChildViewById(rootView, id);
      if (cnicLayout == null) {
        break missingId;
      }

      id = R.id.cnic_txt;
      TextView cnicTxt = ViewBindings.findChildViewById(rootView, id);
      if (cnicTxt == null) {
        break missingId;
      }

      id = R.id.cust_info;
      TextView custInfo = ViewBindings.findChildViewById(rootView, id);
      if (custInfo == null) {
        break missingId;
      }

      id = R.id.end_date_edit_text;
      EditText endDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (endDateEditText == null) {
        break missingId;
      }

      id = R.id.end_date_label;
      TextView endDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (endDateLabel == null) {
        break missingId;
      }

      id = R.id.end_date_layout;
      LinearLayout endDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (endDateLayout == null) {
        break missingId;
      }

      id = R.id.estimate_button;
      Button estimateButton = ViewBindings.findChildViewById(rootView, id);
      if (estimateButton == null) {
        break missingId;
      }

      id = R.id.grand_total_amt;
      TextView grandTotalAmt = ViewBindings.findChildViewById(rootView, id);
      if (grandTotalAmt == null) {
        break missingId;
      }

      id = R.id.grand_total_amt_ent;
      EditText grandTotalAmtEnt = ViewBindings.findChildViewById(rootView, id);
      if (grandTotalAmtEnt == null) {
        break missingId;
      }

      id = R.id.inv_type_layout;
      LinearLayout invTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (invTypeLayout == null) {
        break missingId;
      }

      // The type on the left decides the cast. A view of another class under this id is found and
      // is not null, so it gets past the null check only to fail the assignment with
      // ClassCastException.
      id = R.id.inv_type_spinner;
      Spinner invTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (invTypeSpinner == null) {
        break missingId;
      }

      id = R.id.inv_type_txt;
      TextView invTypeTxt = ViewBindings.findChildViewById(rootView, id);
      if (invTypeTxt == null) {
        break missingId;
      }

      id = R.id.name_ent;
      EditText nameEnt = ViewBindings.findChildViewById(rootView, id);
      if (nameEnt == null) {
        break missingId;
      }

      id = R.id.name_layout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.name_txt;
      TextView nameTxt = ViewBindings.findChildViewById(rootView, id);
      if (nameTxt == null) {
        break missingId;
      }

      id = R.id.no_of_kids_ent;
      EditText noOfKidsEnt = ViewBindings.findChildViewById(rootView, id);
      if (noOfKidsEnt == null) {
        break missingId;
      }

      id = R.id.no_of_kids_layout;
      LinearLayout noOfKidsLayout = ViewBindings.findChildViewById(rootView, id);
      if (noOfKidsLayout == null) {
        break missingId;
      }

      id = R.id.no_of_kids_txt;
      TextView noOfKidsTxt = ViewBindings.findChildViewById(rootView, id);
      if (noOfKidsTxt == null) {
        break missingId;
      }

      id = R.id.no_of_persons_ent;
      EditText noOfPersonsEnt = ViewBindings.findChildViewById(rootView, id);
      if (noOfPersonsEnt == null) {
        break missingId;
      }

      id = R.id.no_of_persons_layout;
      LinearLayout noOfPersonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (noOfPersonsLayout == null) {
        break missingId;
      }

      id = R.id.no_of_persons_txt;
      TextView noOfPersonsTxt = ViewBindings.findChildViewById(rootView, id);
      if (noOfPersonsTxt == null) {
        break missingId;
      }

      id = R.id.online_date_ent;
      EditText onlineDateEnt = ViewBindings.findChildViewById(rootView, id);
      if (onlineDateEnt == null) {
        break missingId;
      }

      id = R.id.online_ent;
      EditText onlineEnt = ViewBindings.findChildViewById(rootView, id);
      if (onlineEnt == null) {
        break missingId;
      }

      // Reached only when every earlier lookup has succeeded; in the two-missing example above,
      // this line never runs.
      id = R.id.phone_ent;
      EditText phoneEnt = ViewBindings.findChildViewById(rootView, id);
      if (phoneEnt == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_txt;
      TextView phoneTxt = ViewBindings.findChildViewById(rootView, id);
      if (phoneTxt == null) {
        break missingId;
      }

      id = R.id.post_button;
      Button postButton = ViewBindings.findChildViewById(rootView, id);
      if (postButton == null) {
        break missingId;
      }

      id = R.id.pre_bookings_label;
      TextView preBookingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (preBookingsLabel == null) {
        break missingId;
      }

      // The R.id field name is the id exactly as written in the layout, camelCase here. Renaming
      // the id in the layout therefore changes the constant this line refers to.
      id = R.id.recyclerViewR;
      RecyclerView recyclerViewR = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewR == null) {
        break missingId;
      }

      id = R.id.search_button;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_voucher_btn;
      Button searchVoucherBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchVoucherBtn == null) {
        break missingId;
      }

      id = R.id.start_date_edit_text;
      EditText startDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (startDateEditText == null) {
        break missingId;
      }

      id = R.id.start_date_label;
      TextView startDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (startDateLabel == null) {
        break missingId;
      }

      id = R.id.start_date_layout;
      LinearLayout startDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (startDateLayout == null) {
        break missingId;
      }

      id = R.id.swipe_date_ent;
      EditText swipeDateEnt = ViewBindings.findChildViewById(rootView, id);
      if (swipeDateEnt == null) {
        break missingId;
      }

      id = R.id.swipe_ent;
      EditText swipeEnt = ViewBindings.findChildViewById(rootView, id);
      if (swipeEnt == null) {
        break missingId;
      }

      id = R.id.total_amt;
      LinearLayout totalAmt = ViewBindings.findChildViewById(rootView, id);
      if (totalAmt == null) {
        break missingId;
      }

      // From here on the ids mix camelCase and underscores; each constant must match its layout id
      // letter for letter.
      id = R.id.voucherEditText;
      EditText voucherEditText = ViewBindings.findChildViewById(rootView, id);
      if (voucherEditText == null) {
        break missingId;
      }

      id = R.id.voucherLay;
      LinearLayout voucherLay = ViewBindings.findChildViewById(rootView, id);
      if (voucherLay == null) {
        break missingId;
      }

      // This is the last check. Reaching the constructor below means every lookup in the block
      // returned a non-null view.
      id = R.id.voucher_lb;
      TextView voucherLb = ViewBindings.findChildViewById(rootView, id);
      if (voucherLb == null) {
        break missingId;
      }

      // The cast runs only after all lookups pass, so a root that is not a ScrollView fails with
      // ClassCastException rather than with the missing-view message.
      return new ActivityBookingsBinding((ScrollView) rootView, adrsEnt, adrsLayout, adrsTxt,
          advanceEnt, advanceLayout, advanceTxt, cashDateEnt, cashDateLayout, cashEnt,
          cashTypeLayout, checkbox1, checkbox2, checkboxLayout, cnicEnt, cnicLayout, cnicTxt,
          custInfo, endDateEditText, endDateLabel, endDateLayout, estimateButton, grandTotalAmt,
          grandTotalAmtEnt, invTypeLayout, invTypeSpinner, invTypeTxt, nameEnt, nameLayout, nameTxt,
          noOfKidsEnt, noOfKidsLayout, noOfKidsTxt, noOfPersonsEnt, noOfPersonsLayout,
          noOfPersonsTxt, onlineDateEnt, onlineEnt, phoneEnt, phoneLayout, phoneTxt, postButton,
          preBookingsLabel, recyclerViewR, searchButton, searchVoucherBtn, startDateEditText,
          startDateLabel, startDateLayout, swipeDateEnt, swipeEnt, totalAmt, voucherEditText,
          voucherLay, voucherLb);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, so the
    // message is readable without looking up the integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull contract of bind and of both
    // inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
