/*
 * Wraps the view tree inflated from R.layout.fcr_room_details_component in an object that holds
 * one typed, final reference for each required child view, so callers reach the views as fields
 * instead of looking them up by id. Both inflate overloads build the tree and pass its root to
 * bind. bind looks up every child id in a fixed order and passes all of them to the private
 * constructor. A missing id stops the lookups and raises a NullPointerException that names it, so
 * a returned instance always has every field set.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Holds no state beyond the view references and never listens to or changes the views, so all
 * behavior is up to the code that uses the fields.
 */
public final class FcrRoomDetailsComponentBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept private and exposed only through getRoot; bind casts the inflated
   * root to ConstraintLayout before it is stored here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to R.id.bottom_bar; like every public field it is set once by the constructor and is
   * never null in an instance returned by bind.
   */
  @NonNull
  public final LinearLayout bottomBar;

  /**
   * Typed as plain View, so callers get only the View API here without a cast; the same holds for
   * viewLinkLine and viewPasswordLine.
   */
  @NonNull
  public final View dividerLine3;

  @NonNull
  public final FrameLayout flLiveLock;

  @NonNull
  public final FrameLayout flLocalRecording;

  @NonNull
  public final FrameLayout flRoomLock;

  @NonNull
  public final ImageView ivCopyInvitedLink;

  @NonNull
  public final ImageView ivCopyRoomId;

  @NonNull
  public final ImageView ivCopyRoomPassword;

  @NonNull
  public final ImageView ivFcrLive;

  @NonNull
  public final ImageView ivLiveCopyId;

  @NonNull
  public final ImageView ivLocked;

  @NonNull
  public final LinearLayout llAttendMeetingDuration;

  @NonNull
  public final LinearLayout llInvitedLink;

  @NonNull
  public final LinearLayout llMeetingPassword;

  @NonNull
  public final LinearLayout llMeetingTime;

  @NonNull
  public final LinearLayout llRoom;

  @NonNull
  public final LinearLayout llRoomTime;

  @NonNull
  public final LinearLayout llTopic;

  /**
   * Bound to R.id.scroll_view; it is found by id like the other children, so it may sit at any
   * depth below the root, not only as a direct child.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvAttendMeetingDuration;

  @NonNull
  public final TextView tvCopyDetails;

  @NonNull
  public final TextView tvInvitedLink;

  @NonNull
  public final TextView tvInvitedLinkHint;

  @NonNull
  public final TextView tvLiveValue;

  @NonNull
  public final TextView tvMeetingTimeTitle;

  @NonNull
  public final TextView tvRoomId;

  /**
   * Looked up under the exact id R.id.tv_room_id_hit, spelled as the field name is spelled.
   */
  @NonNull
  public final TextView tvRoomIdHit;

  @NonNull
  public final TextView tvRoomName;

  @NonNull
  public final TextView tvRoomPassword;

  @NonNull
  public final TextView tvRoomPasswordHit;

  @NonNull
  public final TextView tvRoomTime;

  @NonNull
  public final TextView tvRoomTimeHint;

  @NonNull
  public final TextView tvRoomTitleTip;

  @NonNull
  public final TextView tvScheduleDuration;

  @NonNull
  public final TextView tvShareToOthers;

  @NonNull
  public final TextView tvStopLive;

  @NonNull
  public final TextView tvUnlock;

  /**
   * viewLinkLine and viewPasswordLine are the last two lookups, so one of them is reported as
   * missing only when every earlier id was found.
   */
  @NonNull
  public final View viewLinkLine;

  @NonNull
  public final View viewPasswordLine;

  /**
   * Private, so bind is the only way to build an instance; it stores the views in field order as
   * given and makes no checks of its own, relying on bind to have rejected nulls.
   */
  private FcrRoomDetailsComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull View dividerLine3, @NonNull FrameLayout flLiveLock,
      @NonNull FrameLayout flLocalRecording, @NonNull FrameLayout flRoomLock,
      @NonNull ImageView ivCopyInvitedLink, @NonNull ImageView ivCopyRoomId,
      @NonNull ImageView ivCopyRoomPassword, @NonNull ImageView ivFcrLive,
      @NonNull ImageView ivLiveCopyId, @NonNull ImageView ivLocked,
      @NonNull LinearLayout llAttendMeetingDuration, @NonNull LinearLayout llInvitedLink,
      @NonNull LinearLayout llMeetingPassword, @NonNull LinearLayout llMeetingTime,
      @NonNull LinearLayout llRoom, @NonNull LinearLayout llRoomTime, @NonNull LinearLayout llTopic,
      @NonNull ScrollView scrollView, @NonNull TextView tvAttendMeetingDuration,
      @NonNull TextView tvCopyDetails, @NonNull TextView tvInvitedLink,
      @NonNull TextView tvInvitedLinkHint, @NonNull TextView tvLiveValue,
      @NonNull TextView tvMeetingTimeTitle, @NonNull TextView tvRoomId, @NonNull TextView tvRoomIdHit,
      @NonNull TextView tvRoomName, @NonNull TextView tvRoomPassword,
      @NonNull TextView tvRoomPasswordHit, @NonNull TextView tvRoomTime,
      @NonNull TextView tvRoomTimeHint, @NonNull TextView tvRoomTitleTip,
      @NonNull TextView tvScheduleDuration, @NonNull TextView tvShareToOthers,
      @NonNull TextView tvStopLive, @NonNull TextView tvUnlock, @NonNull View viewLinkLine,
      @NonNull View viewPasswordLine) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.dividerLine3 = dividerLine3;
    this.flLiveLock = flLiveLock;
    this.flLocalRecording = flLocalRecording;
    this.flRoomLock = flRoomLock;
    this.ivCopyInvitedLink = ivCopyInvitedLink;
    this.ivCopyRoomId = ivCopyRoomId;
    this.ivCopyRoomPassword = ivCopyRoomPassword;
    this.ivFcrLive = ivFcrLive;
    this.ivLiveCopyId = ivLiveCopyId;
    this.ivLocked = ivLocked;
    this.llAttendMeetingDuration = llAttendMeetingDuration;
    this.llInvitedLink = llInvitedLink;
    this.llMeetingPassword = llMeetingPassword;
    this.llMeetingTime = llMeetingTime;
    this.llRoom = llRoom;
    this.llRoomTime = llRoomTime;
    this.llTopic = llTopic;
    this.scrollView = scrollView;
    this.tvAttendMeetingDuration = tvAttendMeetingDuration;
    this.tvCopyDetails = tvCopyDetails;
    this.tvInvitedLink = tvInvitedLink;
    this.tvInvitedLinkHint = tvInvitedLinkHint;
    this.tvLiveValue = tvLiveValue;
    this.tvMeetingTimeTitle = tvMeetingTimeTitle;
    this.tvRoomId = tvRoomId;
    this.tvRoomIdHit = tvRoomIdHit;
    this.tvRoomName = tvRoomName;
    this.tvRoomPassword = tvRoomPassword;
    this.tvRoomPasswordHit = tvRoomPasswordHit;
    this.tvRoomTime = tvRoomTime;
    this.tvRoomTimeHint = tvRoomTimeHint;
    this.tvRoomTitleTip = tvRoomTitleTip;
    this.tvScheduleDuration = tvScheduleDuration;
    this.tvShareToOthers = tvShareToOthers;
    this.tvStopLive = tvStopLive;
    this.tvUnlock = tvUnlock;
    this.viewLinkLine = viewLinkLine;
    this.viewPasswordLine = viewPasswordLine;
  }

  /**
   * Returns the same root object on every call; this is the view to attach to a hierarchy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from the layout's layout_ attributes
   * until a later parent supplies them when the root is added.
   */
  @NonNull
  public static FcrRoomDetailsComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the tree and binds it in one step; when attachToParent is true, parent must be non-null
   * because addView is called on it.
   */
  @NonNull
  public static FcrRoomDetailsComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create LayoutParams from the root's layout attributes,
    // while false stops it from attaching; attaching by hand below keeps the returned root the
    // inflated view, because inflating with true would return the parent instead.
    View root = inflater.inflate(R.layout.fcr_room_details_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, but lookups search only below the inflated root, so other
    // children of parent never match.
    return bind(root);
  }

  /**
   * Accepts any already-inflated root; it must be a ConstraintLayout that contains every id below,
   * or the call throws.
   */
  @NonNull
  public static FcrRoomDetailsComponentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order and stop at the first miss: if bottom_bar is found but
    // divider_line3 is not, id still holds R.id.divider_line3 when control leaves the block, and
    // the remaining ids are never searched.
    missingId: {
      id = R.id.bottom_bar;
      // findChildViewById returns null when rootView is not a ViewGroup and otherwise takes the
      // first match among its children's subtrees; a view of another class under this id fails the
      // assignment with a ClassCastException rather than returning null.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.divider_line3;
      View dividerLine3 = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine3 == null) {
        break missingId;
      }

      id = R.id.fl_live_lock;
      FrameLayout flLiveLock = ViewBindings.findChildViewById(rootView, id);
      if (flLiveLock == null) {
        break missingId;
      }

      id = R.id.fl_local_recording;
      FrameLayout flLocalRecording = ViewBindings.findChildViewById(rootView, id);
      if (flLocalRecording == null) {
        break missingId;
      }

      id = R.id.fl_room_lock;
      FrameLayout flRoomLock = ViewBindings.findChildViewById(rootView, id);
      if (flRoomLock == null) {
        break missingId;
      }

      id = R.id.iv_copy_invited_link;
      ImageView ivCopyInvitedLink = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyInvitedLink == null) {
        break missingId;
      }

      id = R.id.iv_copy_room_id;
      ImageView ivCopyRoomId = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyRoomId == null) {
        break missingId;
      }

      id = R.id.iv_copy_room_password;
      ImageView ivCopyRoomPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyRoomPassword == null) {
        break missingId;
      }

      id = R.id.iv_fcr_live;
      ImageView ivFcrLive = ViewBindings.findChildViewById(rootView, id);
      if (ivFcrLive == null) {
        break missingId;
      }

      id = R.id.iv_live_copy_id;
      ImageView ivLiveCopyId = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCopyId == null) {
        break missingId;
      }

      id = R.id.iv_locked;
      ImageView ivLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivLocked == null) {
        break missingId;
      }

      id = R.id.ll_attend_meeting_duration;
      LinearLayout llAttendMeetingDuration = ViewBindings.findChildViewById(rootView, id);
      if (llAttendMeetingDuration == null) {
        break missingId;
      }

      id = R.id.ll_invited_link;
      LinearLayout llInvitedLink = ViewBindings.findChildViewById(rootView, id);
      if (llInvitedLink == null) {
        break missingId;
      }

      id = R.id.ll_meeting_password;
      LinearLayout llMeetingPassword = ViewBindings.findChildViewById(rootView, id);
      if (llMeetingPassword == null) {
        break missingId;
      }

      id = R.id.ll_meeting_time;
      LinearLayout llMeetingTime = ViewBindings.findChildViewById(rootView, id);
      if (llMeetingTime == null) {
        break missingId;
      }

      id = R.id.ll_room;
      LinearLayout llRoom = ViewBindings.findChildViewById(rootView, id);
      if (llRoom == null) {
        break missingId;
      }

      id = R.id.ll_room_time;
      LinearLayout llRoomTime = ViewBindings.findChildViewById(rootView, id);
      if (llRoomTime == null) {
        break missingId;
      }

      id = R.id.ll_topic;
      LinearLayout llTopic = ViewBindings.findChildViewById(rootView, id);
      if (llTopic == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_attend_meeting_duration;
      TextView tvAttendMeetingDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvAttendMeetingDuration == null) {
        break missingId;
      }

      id = R.id.tv_copy_details;
      TextView tvCopyDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyDetails == null) {
        break missingId;
      }

      id = R.id.tv_invited_link;
      TextView tvInvitedLink = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitedLink == null) {
        break missingId;
      }

      id = R.id.tv_invited_link_hint;
      TextView tvInvitedLinkHint = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitedLinkHint == null) {
        break missingId;
      }

      id = R.id.tv_live_value;
      TextView tvLiveValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveValue == null) {
        break missingId;
      }

      id = R.id.tv_meeting_time_title;
      TextView tvMeetingTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingTimeTitle == null) {
        break missingId;
      }

      id = R.id.tv_room_id;
      TextView tvRoomId = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomId == null) {
        break missingId;
      }

      id = R.id.tv_room_id_hit;
      TextView tvRoomIdHit = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomIdHit == null) {
        break missingId;
      }

      id = R.id.tv_room_name;
      TextView tvRoomName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomName == null) {
        break missingId;
      }

      id = R.id.tv_room_password;
      TextView tvRoomPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomPassword == null) {
        break missingId;
      }

      id = R.id.tv_room_password_hit;
      TextView tvRoomPasswordHit = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomPasswordHit == null) {
        break missingId;
      }

      id = R.id.tv_room_time;
      TextView tvRoomTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomTime == null) {
        break missingId;
      }

      id = R.id.tv_room_time_hint;
      TextView tvRoomTimeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomTimeHint == null) {
        break missingId;
      }

      id = R.id.tv_room_title_tip;
      TextView tvRoomTitleTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomTitleTip == null) {
        break missingId;
      }

      id = R.id.tv_schedule_duration;
      TextView tvScheduleDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleDuration == null) {
        break missingId;
      }

      id = R.id.tv_share_to_others;
      TextView tvShareToOthers = ViewBindings.findChildViewById(rootView, id);
      if (tvShareToOthers == null) {
        break missingId;
      }

      id = R.id.tv_stop_live;
      TextView tvStopLive = ViewBindings.findChildViewById(rootView, id);
      if (tvStopLive == null) {
        break missingId;
      }

      id = R.id.tv_unlock;
      TextView tvUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlock == null) {
        break missingId;
      }

      id = R.id.view_link_line;
      View viewLinkLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLinkLine == null) {
        break missingId;
      }

      id = R.id.view_password_line;
      View viewPasswordLine = ViewBindings.findChildViewById(rootView, id);
      if (viewPasswordLine == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast here, so a layout whose root is
      // another type throws ClassCastException even though all the children were found.
      return new FcrRoomDetailsComponentBinding((ConstraintLayout) rootView, bottomBar,
          dividerLine3, flLiveLock, flLocalRecording, flRoomLock, ivCopyInvitedLink, ivCopyRoomId,
          ivCopyRoomPassword, ivFcrLive, ivLiveCopyId, ivLocked, llAttendMeetingDuration,
          llInvitedLink, llMeetingPassword, llMeetingTime, llRoom, llRoomTime, llTopic, scrollView,
          tvAttendMeetingDuration, tvCopyDetails, tvInvitedLink, tvInvitedLinkHint, tvLiveValue,
          tvMeetingTimeTitle, tvRoomId, tvRoomIdHit, tvRoomName, tvRoomPassword, tvRoomPasswordHit,
          tvRoomTime, tvRoomTimeHint, tvRoomTitleTip, tvScheduleDuration, tvShareToOthers,
          tvStopLive, tvUnlock, viewLinkLine, viewPasswordLine);
    }
    // Runs only after a break, so id names the first missing view; getResourceName turns it into
    // the package:id/entry form, which ends in id/divider_line3 for the case traced above.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
