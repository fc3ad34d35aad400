/*
 * Binds the views of the activity_check_rooms layout, a ConstraintLayout root holding text views,
 * one EditText and one Button, to typed final fields. inflate inflates the layout and delegates to
 * bind. bind resolves each id in order and either builds the binding or throws
 * NullPointerException naming the first id not found.
 */
package com.example.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.app.R;

/**
 * Instances come only from bind, and every public field is non-null once the instance has been
 * constructed.
 */
public final class ActivityCheckRoomsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView enterRoomLabel;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView invoiceNoTxt;

  @NonNull
  public final TextView noOfPersonsTxt;

  @NonNull
  public final TextView personNameTxt;

  @NonNull
  public final EditText roomNameEnt;

  @NonNull
  public final Button searchBtn;

  private ActivityCheckRoomsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView enterRoomLabel, @NonNull TextView headingText,
      @NonNull TextView invoiceNoTxt, @NonNull TextView noOfPersonsTxt,
      @NonNull TextView personNameTxt, @NonNull EditText roomNameEnt, @NonNull Button searchBtn) {
    this.rootView = rootView;
    this.enterRoomLabel = enterRoomLabel;
    this.headingText = headingText;
    this.invoiceNoTxt = invoiceNoTxt;
    this.noOfPersonsTxt = noOfPersonsTxt;
    this.personNameTxt = personNameTxt;
    this.roomNameEnt = roomNameEnt;
    this.searchBtn = searchBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckRoomsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies the layout params, while attaching is a separate step that needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_check_rooms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckRoomsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is not found.
    int id;
    missingId: {
      id = R.id.enter_room_label;
      TextView enterRoomLabel = ViewBindings.findChildViewById(rootView, id);
      if (enterRoomLabel == null) {
        break missingId;
      }

      id = R.id.heading_text;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.invoice_no_txt;
      TextView invoiceNoTxt = ViewBindings.findChildViewById(rootView, id);
      if (invoiceNoTxt == null) {
        break missingId;
      }

      // no_of_persons_txt has the same id name as a view in the bookings layout, and R.id holds
      // one value per name. Each binding still finds its own view because it searches only under
      // its own root.
      id = R.id.no_of_persons_txt;
      TextView noOfPersonsTxt = ViewBindings.findChildViewById(rootView, id);
      if (noOfPersonsTxt == null) {
        break missingId;
      }

      id = R.id.person_name_txt;
      TextView personNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (personNameTxt == null) {
        break missingId;
      }

      id = R.id.room_name_ent;
      EditText roomNameEnt = ViewBindings.findChildViewById(rootView, id);
      if (roomNameEnt == null) {
        break missingId;
      }

      // searchBtn is checked last, so its absence is reported only when the six earlier views are
      // all present.
      id = R.id.searchBtn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException, and only
      // after every view has been found.
      return new ActivityCheckRoomsBinding((ConstraintLayout) rootView, enterRoomLabel, headingText,
          invoiceNoTxt, noOfPersonsTxt, personNameTxt, roomNameEnt, searchBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
