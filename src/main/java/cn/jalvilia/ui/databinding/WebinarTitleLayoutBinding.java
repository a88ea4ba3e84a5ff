/*
 * Holds typed references to the views of the webinar_title_layout resource so callers can use them
 * without looking each one up by id. Both inflate overloads inflate the layout and pass the result
 * to bind. bind finds every required child in a fixed order and builds the object only when all of
 * them exist; otherwise it throws with the name of the first missing id. The root view must be a
 * LinearLayout, because bind casts it to one.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class WebinarTitleLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so the ViewBinding interface has a single way
   * to reach the inflated tree.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLive;

  @NonNull
  public final ImageView ivRec;

  @NonNull
  public final ImageView ivSignal;

  @NonNull
  public final LinearLayout llMeetingInfo;

  @NonNull
  public final LinearLayout llMeetingState;

  @NonNull
  public final TextView tvLocked;

  @NonNull
  public final TextView tvMeetingInfo;

  @NonNull
  public final TextView tvRec;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final View vLiveDivider;

  @NonNull
  public final View vRecDivider;

  /**
   * Private, so only bind creates instances, and it does so only after every lookup returned a
   * view; no field is ever null.
   */
  private WebinarTitleLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLive,
      @NonNull ImageView ivRec, @NonNull ImageView ivSignal, @NonNull LinearLayout llMeetingInfo,
      @NonNull LinearLayout llMeetingState, @NonNull TextView tvLocked,
      @NonNull TextView tvMeetingInfo, @NonNull TextView tvRec, @NonNull TextView tvTimer,
      @NonNull View vLiveDivider, @NonNull View vRecDivider) {
    this.rootView = rootView;
    this.ivLive = ivLive;
    this.ivRec = ivRec;
    this.ivSignal = ivSignal;
    this.llMeetingInfo = llMeetingInfo;
    this.llMeetingState = llMeetingState;
    this.tvLocked = tvLocked;
    this.tvMeetingInfo = tvMeetingInfo;
    this.tvRec = tvRec;
    this.tvTimer = tvTimer;
    this.vLiveDivider = vLiveDivider;
    this.vRecDivider = vRecDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebinarTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and the caller must add it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebinarTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the layout's own root rather than the parent,
    // which bind needs; attaching is then done separately with addView.
    View root = inflater.inflate(R.layout.webinar_title_layout, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebinarTitleLayoutBinding bind(@NonNull View rootView) {
    // Records the id being looked up at each step, so after a break it still names the lookup that
    // failed.
    int id;
    // Any failed lookup breaks out of this block to the throw below; the block is left normally
    // only through the return.
    missingId: {
      id = R.id.iv_live;
      ImageView ivLive = ViewBindings.findChildViewById(rootView, id);
      if (ivLive == null) {
        break missingId;
      }

      id = R.id.iv_rec;
      ImageView ivRec = ViewBindings.findChildViewById(rootView, id);
      if (ivRec == null) {
        break missingId;
      }

      id = R.id.iv_signal;
      ImageView ivSignal = ViewBindings.findChildViewById(rootView, id);
      if (ivSignal == null) {
        break missingId;
      }

      id = R.id.ll_meeting_info;
      LinearLayout llMeetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMeetingInfo == null) {
        break missingId;
      }

      id = R.id.ll_meeting_state;
      LinearLayout llMeetingState = ViewBindings.findChildViewById(rootView, id);
      if (llMeetingState == null) {
        break missingId;
      }

      id = R.id.tv_locked;
      TextView tvLocked = ViewBindings.findChildViewById(rootView, id);
      if (tvLocked == null) {
        break missingId;
      }

      id = R.id.tv_meeting_info;
      TextView tvMeetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingInfo == null) {
        break missingId;
      }

      id = R.id.tv_rec;
      TextView tvRec = ViewBindings.findChildViewById(rootView, id);
      if (tvRec == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.v_live_divider;
      View vLiveDivider = ViewBindings.findChildViewById(rootView, id);
      if (vLiveDivider == null) {
        break missingId;
      }

      id = R.id.v_rec_divider;
      View vRecDivider = ViewBindings.findChildViewById(rootView, id);
      if (vRecDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout.
      return new WebinarTitleLayoutBinding((LinearLayout) rootView, ivLive, ivRec, ivSignal,
          llMeetingInfo, llMeetingState, tvLocked, tvMeetingInfo, tvRec, tvTimer, vLiveDivider,
          vRecDivider);
    }
    // Turns the numeric id into its full resource name, for example a package:id/tv_timer form, so
    // the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
