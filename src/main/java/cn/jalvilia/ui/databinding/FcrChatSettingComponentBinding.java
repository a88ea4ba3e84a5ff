/*
 * Binds the fcr_chat_setting_component layout to final fields for the chat settings panel:
 * open/limit/with choices and the chat bubble switch with its big and small sizes.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUICheckBox;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

public final class FcrChatSettingComponentBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to LinearLayout before storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flWindowClose;

  @NonNull
  public final ConstraintLayout clChatOpen;

  /**
   * FcrUICheckBox is a type of this program rather than a platform widget, so the view with this
   * ID in the XML must be that class or a subclass of it, or bind's assignment throws
   * ClassCastException.
   */
  @NonNull
  public final FcrUICheckBox cbChatOpen;

  @NonNull
  public final ConstraintLayout clChatLimit;

  @NonNull
  public final FcrUICheckBox cbChatLimit;

  @NonNull
  public final ConstraintLayout clChatWith;

  /**
   * This and cbChatJoint come right after clChatWith in the lookup order, so if both are absent
   * the message names cb_chat_public.
   */
  @NonNull
  public final FcrUICheckBox cbChatPublic;

  @NonNull
  public final FcrUICheckBox cbChatJoint;

  @NonNull
  public final ConstraintLayout clChatBubbleSwitch;

  /**
   * The only FcrUISwitch in the layout; like the check boxes, its lookup result is cast to the
   * declared type on assignment.
   */
  @NonNull
  public final FcrUISwitch swChatBubble;

  @NonNull
  public final ConstraintLayout clChatBubbleBig;

  @NonNull
  public final FcrUICheckBox cbChatBubbleBig;

  /**
   * Declared as plain View, so any view class carrying this ID is accepted and only its absence
   * makes bind fail.
   */
  @NonNull
  public final View vChatBubbleBigLine;

  @NonNull
  public final ConstraintLayout clChatBubbleSmall;

  @NonNull
  public final FcrUICheckBox cbChatBubbleSmall;

  @NonNull
  public final View vChatBubbleSmallLine;

  /**
   * Seventeen parameters, several of the same type, must keep the order bind passes them in; a
   * swap between two FcrUICheckBox arguments compiles and silently exchanges the fields.
   */
  private FcrChatSettingComponentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flWindowClose, @NonNull ConstraintLayout clChatOpen,
      @NonNull FcrUICheckBox cbChatOpen, @NonNull ConstraintLayout clChatLimit,
      @NonNull FcrUICheckBox cbChatLimit, @NonNull ConstraintLayout clChatWith,
      @NonNull FcrUICheckBox cbChatPublic, @NonNull FcrUICheckBox cbChatJoint,
      @NonNull ConstraintLayout clChatBubbleSwitch, @NonNull FcrUISwitch swChatBubble,
      @NonNull ConstraintLayout clChatBubbleBig, @NonNull FcrUICheckBox cbChatBubbleBig,
      @NonNull View vChatBubbleBigLine, @NonNull ConstraintLayout clChatBubbleSmall,
      @NonNull FcrUICheckBox cbChatBubbleSmall, @NonNull View vChatBubbleSmallLine) {
    this.rootView = rootView;
    this.flWindowClose = flWindowClose;
    this.clChatOpen = clChatOpen;
    this.cbChatOpen = cbChatOpen;
    this.clChatLimit = clChatLimit;
    this.cbChatLimit = cbChatLimit;
    this.clChatWith = clChatWith;
    this.cbChatPublic = cbChatPublic;
    this.cbChatJoint = cbChatJoint;
    this.clChatBubbleSwitch = clChatBubbleSwitch;
    this.swChatBubble = swChatBubble;
    this.clChatBubbleBig = clChatBubbleBig;
    this.cbChatBubbleBig = cbChatBubbleBig;
    this.vChatBubbleBigLine = vChatBubbleBigLine;
    this.clChatBubbleSmall = clChatBubbleSmall;
    this.cbChatBubbleSmall = cbChatBubbleSmall;
    this.vChatBubbleSmallLine = vChatBubbleSmallLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatSettingComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false: the root comes back detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatSettingComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent, when given, only shapes layout params for the root.
    View root = inflater.inflate(R.layout.fcr_chat_setting_component, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, before bind.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatSettingComponentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so a null result that breaks out of the labeled
    // block leaves the absent ID here.
    int id;
    missingId: {
      id = R.id.fl_window_close;
      FrameLayout flWindowClose = ViewBindings.findChildViewById(rootView, id);
      if (flWindowClose == null) {
        break missingId;
      }

      id = R.id.cl_chat_open;
      ConstraintLayout clChatOpen = ViewBindings.findChildViewById(rootView, id);
      if (clChatOpen == null) {
        break missingId;
      }

      // The generic lookup is cast to FcrUICheckBox by this assignment, so a plain CheckBox with
      // this ID would throw ClassCastException rather than take the null branch.
      id = R.id.cb_chat_open;
      FcrUICheckBox cbChatOpen = ViewBindings.findChildViewById(rootView, id);
      if (cbChatOpen == null) {
        break missingId;
      }

      id = R.id.cl_chat_limit;
      ConstraintLayout clChatLimit = ViewBindings.findChildViewById(rootView, id);
      if (clChatLimit == null) {
        break missingId;
      }

      id = R.id.cb_chat_limit;
      FcrUICheckBox cbChatLimit = ViewBindings.findChildViewById(rootView, id);
      if (cbChatLimit == null) {
        break missingId;
      }

      id = R.id.cl_chat_with;
      ConstraintLayout clChatWith = ViewBindings.findChildViewById(rootView, id);
      if (clChatWith == null) {
        break missingId;
      }

      id = R.id.cb_chat_public;
      FcrUICheckBox cbChatPublic = ViewBindings.findChildViewById(rootView, id);
      if (cbChatPublic == null) {
        break missingId;
      }

      id = R.id.cb_chat_joint;
      FcrUICheckBox cbChatJoint = ViewBindings.findChildViewById(rootView, id);
      if (cbChatJoint == null) {
        break missingId;
      }

      id = R.id.cl_chat_bubble_switch;
      ConstraintLayout clChatBubbleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (clChatBubbleSwitch == null) {
        break missingId;
      }

      // Checked after its container cl_chat_bubble_switch, so if both are absent only the
      // container's ID is reported.
      id = R.id.sw_chat_bubble;
      FcrUISwitch swChatBubble = ViewBindings.findChildViewById(rootView, id);
      if (swChatBubble == null) {
        break missingId;
      }

      id = R.id.cl_chat_bubble_big;
      ConstraintLayout clChatBubbleBig = ViewBindings.findChildViewById(rootView, id);
      if (clChatBubbleBig == null) {
        break missingId;
      }

      id = R.id.cb_chat_bubble_big;
      FcrUICheckBox cbChatBubbleBig = ViewBindings.findChildViewById(rootView, id);
      if (cbChatBubbleBig == null) {
        break missingId;
      }

      // No class is required beyond View, so this lookup fails only when no view with the ID
      // exists under the root.
      id = R.id.v_chat_bubble_big_line;
      View vChatBubbleBigLine = ViewBindings.findChildViewById(rootView, id);
      if (vChatBubbleBigLine == null) {
        break missingId;
      }

      id = R.id.cl_chat_bubble_small;
      ConstraintLayout clChatBubbleSmall = ViewBindings.findChildViewById(rootView, id);
      if (clChatBubbleSmall == null) {
        break missingId;
      }

      id = R.id.cb_chat_bubble_small;
      FcrUICheckBox cbChatBubbleSmall = ViewBindings.findChildViewById(rootView, id);
      if (cbChatBubbleSmall == null) {
        break missingId;
      }

      id = R.id.v_chat_bubble_small_line;
      View vChatBubbleSmallLine = ViewBindings.findChildViewById(rootView, id);
      if (vChatBubbleSmallLine == null) {
        break missingId;
      }

      // Reached only once all sixteen child lookups succeed; the root cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      return new FcrChatSettingComponentBinding((LinearLayout) rootView, flWindowClose, clChatOpen,
          cbChatOpen, clChatLimit, cbChatLimit, clChatWith, cbChatPublic, cbChatJoint,
          clChatBubbleSwitch, swChatBubble, clChatBubbleBig, cbChatBubbleBig, vChatBubbleBigLine,
          clChatBubbleSmall, cbChatBubbleSmall, vChatBubbleSmallLine);
    }
    // Example: if cb_chat_limit is absent, the first four lookups have succeeded, id equals
    // R.id.cb_chat_limit, and the message ends with that ID in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
