/*
 * Binds the fcr_security_options_fragment layout to final fields for the security options page:
 * one row with a switch per room rule, the chat permission row and the watermark settings.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

/**
 * Instances come only from bind, since the constructor is private. Once built, all 29 public
 * fields and the root are non-null, and rootLayout is the very object that getRoot returns.
 */
public final class FcrSecurityOptionsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private root, bound again under a public name so callers can reach it as a
   * field.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View vActionBg;

  /**
   * The close icon is bound like any other required view; nothing here attaches a click handler,
   * so that stays with the caller.
   */
  @NonNull
  public final ImageView ivSecurityClose;

  /**
   * Each setting below is a RelativeLayout row paired with its FcrUISwitch. bind requires both
   * halves of every pair, so dropping either from the layout makes binding throw.
   */
  @NonNull
  public final RelativeLayout rlLockMeet;

  @NonNull
  public final FcrUISwitch swiSecurityLockMeeting;

  @NonNull
  public final RelativeLayout rlWaitingRoom;

  @NonNull
  public final FcrUISwitch swiSecurityWaitingRoom;

  /**
   * Typed as plain View and found by its own ID next to the waiting room switch, so callers get
   * only View methods on it without a cast.
   */
  @NonNull
  public final View swiSecurityWaitingRoomFloat;

  @NonNull
  public final RelativeLayout rlJoinMute;

  @NonNull
  public final FcrUISwitch swiJoinMute;

  @NonNull
  public final RelativeLayout rlJoinCloseCamera;

  @NonNull
  public final FcrUISwitch swiJoinCloseCamera;

  /**
   * Unlike the switch rows, the chat permission row holds a TextView instead of a switch.
   */
  @NonNull
  public final RelativeLayout rlSecurityChatWith;

  @NonNull
  public final TextView tvSecurityChatWith;

  @NonNull
  public final RelativeLayout rlShareScreen;

  @NonNull
  public final FcrUISwitch swiSecurityShareScreen;

  @NonNull
  public final RelativeLayout rlEditBoard;

  @NonNull
  public final FcrUISwitch swiEditableBoard;

  @NonNull
  public final RelativeLayout rlSecurityUnmute;

  @NonNull
  public final FcrUISwitch swiSecurityUnmute;

  @NonNull
  public final RelativeLayout rlSecurityStartVideo;

  @NonNull
  public final FcrUISwitch swiSecurityStartVideo;

  @NonNull
  public final RelativeLayout rlSecurityRename;

  @NonNull
  public final FcrUISwitch swiSecurityRename;

  /**
   * The watermark group is a container, its switch, a style container and two text choices; all
   * are required and are looked up last in bind.
   */
  @NonNull
  public final LinearLayoutCompat llcWatermarkRoot;

  @NonNull
  public final FcrUISwitch fusSecurityWatermarkSwitch;

  @NonNull
  public final LinearLayoutCompat llcWatermarkStyle;

  /**
   * The single-line and multi-line choices are separate TextViews, and the binding keeps no
   * selection state between them.
   */
  @NonNull
  public final TextView tvWatermarkSingleLine;

  @NonNull
  public final TextView tvWatermarkMultiLine;

  /**
   * Only stores the views bind already resolved, in the same order as the fields; it checks
   * nothing itself.
   */
  private FcrSecurityOptionsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull View vActionBg,
      @NonNull ImageView ivSecurityClose, @NonNull RelativeLayout rlLockMeet,
      @NonNull FcrUISwitch swiSecurityLockMeeting, @NonNull RelativeLayout rlWaitingRoom,
      @NonNull FcrUISwitch swiSecurityWaitingRoom, @NonNull View swiSecurityWaitingRoomFloat,
      @NonNull RelativeLayout rlJoinMute, @NonNull FcrUISwitch swiJoinMute,
      @NonNull RelativeLayout rlJoinCloseCamera, @NonNull FcrUISwitch swiJoinCloseCamera,
      @NonNull RelativeLayout rlSecurityChatWith, @NonNull TextView tvSecurityChatWith,
      @NonNull RelativeLayout rlShareScreen, @NonNull FcrUISwitch swiSecurityShareScreen,
      @NonNull RelativeLayout rlEditBoard, @NonNull FcrUISwitch swiEditableBoard,
      @NonNull RelativeLayout rlSecurityUnmute, @NonNull FcrUISwitch swiSecurityUnmute,
      @NonNull RelativeLayout rlSecurityStartVideo, @NonNull FcrUISwitch swiSecurityStartVideo,
      @NonNull RelativeLayout rlSecurityRename, @NonNull FcrUISwitch swiSecurityRename,
      @NonNull LinearLayoutCompat llcWatermarkRoot, @NonNull FcrUISwitch fusSecurityWatermarkSwitch,
      @NonNull LinearLayoutCompat llcWatermarkStyle, @NonNull TextView tvWatermarkSingleLine,
      @NonNull TextView tvWatermarkMultiLine) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.vActionBg = vActionBg;
    this.ivSecurityClose = ivSecurityClose;
    this.rlLockMeet = rlLockMeet;
    this.swiSecurityLockMeeting = swiSecurityLockMeeting;
    this.rlWaitingRoom = rlWaitingRoom;
    this.swiSecurityWaitingRoom = swiSecurityWaitingRoom;
    this.swiSecurityWaitingRoomFloat = swiSecurityWaitingRoomFloat;
    this.rlJoinMute = rlJoinMute;
    this.swiJoinMute = swiJoinMute;
    this.rlJoinCloseCamera = rlJoinCloseCamera;
    this.swiJoinCloseCamera = swiJoinCloseCamera;
    this.rlSecurityChatWith = rlSecurityChatWith;
    this.tvSecurityChatWith = tvSecurityChatWith;
    this.rlShareScreen = rlShareScreen;
    this.swiSecurityShareScreen = swiSecurityShareScreen;
    this.rlEditBoard = rlEditBoard;
    this.swiEditableBoard = swiEditableBoard;
    this.rlSecurityUnmute = rlSecurityUnmute;
    this.swiSecurityUnmute = swiSecurityUnmute;
    this.rlSecurityStartVideo = rlSecurityStartVideo;
    this.swiSecurityStartVideo = swiSecurityStartVideo;
    this.rlSecurityRename = rlSecurityRename;
    this.swiSecurityRename = swiSecurityRename;
    this.llcWatermarkRoot = llcWatermarkRoot;
    this.fusSecurityWatermarkSwitch = fusSecurityWatermarkSwitch;
    this.llcWatermarkStyle = llcWatermarkStyle;
    this.tvWatermarkSingleLine = tvWatermarkSingleLine;
    this.tvWatermarkMultiLine = tvWatermarkMultiLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout bind received, the same instance held in rootLayout.
    return rootView;
  }

  @NonNull
  public static FcrSecurityOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to produce layout
    // params, so they take effect only once a caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSecurityOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here because an attaching inflate would return the parent, not this
    // layout's root, and bind needs the root. Passing the parent still gives the root layout
    // params. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fcr_security_options_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrSecurityOptionsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup jumps past the return to the throw below, with id left at the ID
    // whose lookup returned null.
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException instead of the missing-ID message.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // Lookups run in this fixed order and stop at the first null. Of the 28 IDs, only the first
      // missing one is reported, so once it is added another may be reported on the next run.
      id = R.id.v_action_bg;
      View vActionBg = ViewBindings.findChildViewById(rootView, id);
      if (vActionBg == null) {
        break missingId;
      }

      id = R.id.iv_security_close;
      ImageView ivSecurityClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurityClose == null) {
        break missingId;
      }

      id = R.id.rl_lock_meet;
      RelativeLayout rlLockMeet = ViewBindings.findChildViewById(rootView, id);
      if (rlLockMeet == null) {
        break missingId;
      }

      id = R.id.swi_security_lock_meeting;
      // findChildViewById returns a generic type, so its result is cast to FcrUISwitch at this
      // assignment. A view of another type under this ID throws ClassCastException, not the
      // missing-ID message.
      FcrUISwitch swiSecurityLockMeeting = ViewBindings.findChildViewById(rootView, id);
      if (swiSecurityLockMeeting == null) {
        break missingId;
      }

      id = R.id.rl_waiting_room;
      RelativeLayout rlWaitingRoom = ViewBindings.findChildViewById(rootView, id);
      if (rlWaitingRoom == null) {
        break missingId;
      }

      id = R.id.swi_security_waiting_room;
      FcrUISwitch swiSecurityWaitingRoom = ViewBindings.findChildViewById(rootView, id);
      if (swiSecurityWaitingRoom == null) {
        break missingId;
      }

      // Found right after the waiting room switch and checked the same way, even though it is
      // bound only as a plain View.
      id = R.id.swi_security_waiting_room_float;
      View swiSecurityWaitingRoomFloat = ViewBindings.findChildViewById(rootView, id);
      if (swiSecurityWaitingRoomFloat == null) {
        break missingId;
      }

      id = R.id.rl_join_mute;
      RelativeLayout rlJoinMute = ViewBindings.findChildViewById(rootView, id);
      if (rlJoinMute == null) {
        break missingId;
      }

      // Example: if swi_join_mute were absent, the first eight lookups succeed and id is set to
      // its value here. The null result then breaks out, the remaining 19 lookups are skipped, and
      // the message ends with that ID's resource name.
      id = R.id.swi_join_mute;
      FcrUISwitch swiJoinMute = ViewBindings.findChildViewById(rootView, id);
      if (swiJoinMute == null) {
        break missingId;
      }

      id = R.id.rl_join_close_camera;
      RelativeLayout rlJoinCloseCamera = ViewBindings.findChildViewById(rootView, id);
      if (rlJoinCloseCamera == null) {
        break missingId;
      }

      id = R.id.swi_join_close_camera;
      FcrUISwitch swiJoinCloseCamera = ViewBindings.findChildViewById(rootView, id);
      if (swiJoinCloseCamera == null) {
        break missingId;
      }

      id = R.id.rl_security_chat_with;
      RelativeLayout rlSecurityChatWith = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurityChatWith == null) {
        break missingId;
      }

      id = R.id.tv_security_chat_with;
      TextView tvSecurityChatWith = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityChatWith == null) {
        break missingId;
      }

      id = R.id.rl_share_screen;
      RelativeLayout rlShareScreen = ViewBindings.findChildViewById(rootView, id);
      if (rlShareScreen == null) {
        break missingId;
      }

      id = R.id.swi_security_share_screen;
      FcrUISwitch swiSecurityShareScreen = ViewBindings.findChildViewById(rootView, id);
      if (swiSecurityShareScreen == null) {
        break missingId;
      }

      id = R.id.rl_edit_board;
      RelativeLayout rlEditBoard = ViewBindings.findChildViewById(rootView, id);
      if (rlEditBoard == null) {
        break missingId;
      }

      id = R.id.swi_editable_board;
      FcrUISwitch swiEditableBoard = ViewBindings.findChildViewById(rootView, id);
      if (swiEditableBoard == null) {
        break missingId;
      }

      id = R.id.rl_security_unmute;
      RelativeLayout rlSecurityUnmute = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurityUnmute == null) {
        break missingId;
      }

      id = R.id.swi_security_unmute;
      FcrUISwitch swiSecurityUnmute = ViewBindings.findChildViewById(rootView, id);
      if (swiSecurityUnmute == null) {
        break missingId;
      }

      id = R.id.rl_security_start_video;
      RelativeLayout rlSecurityStartVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurityStartVideo == null) {
        break missingId;
      }

      id = R.id.swi_security_start_video;
      FcrUISwitch swiSecurityStartVideo = ViewBindings.findChildViewById(rootView, id);
      if (swiSecurityStartVideo == null) {
        break missingId;
      }

      id = R.id.rl_security_rename;
      RelativeLayout rlSecurityRename = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurityRename == null) {
        break missingId;
      }

      id = R.id.swi_security_rename;
      FcrUISwitch swiSecurityRename = ViewBindings.findChildViewById(rootView, id);
      if (swiSecurityRename == null) {
        break missingId;
      }

      // The watermark views come last, so a missing one is reported only after every setting row
      // above it has been found.
      id = R.id.llc_watermark_root;
      LinearLayoutCompat llcWatermarkRoot = ViewBindings.findChildViewById(rootView, id);
      if (llcWatermarkRoot == null) {
        break missingId;
      }

      id = R.id.fus_security_watermark_switch;
      FcrUISwitch fusSecurityWatermarkSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fusSecurityWatermarkSwitch == null) {
        break missingId;
      }

      id = R.id.llc_watermark_style;
      LinearLayoutCompat llcWatermarkStyle = ViewBindings.findChildViewById(rootView, id);
      if (llcWatermarkStyle == null) {
        break missingId;
      }

      id = R.id.tv_watermark_single_line;
      TextView tvWatermarkSingleLine = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermarkSingleLine == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all 28 IDs resolved.
      id = R.id.tv_watermark_multi_line;
      TextView tvWatermarkMultiLine = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermarkMultiLine == null) {
        break missingId;
      }

      // The root and rootLayout arguments are the same object, cast twice.
      return new FcrSecurityOptionsFragmentBinding((ConstraintLayout) rootView, rootLayout,
          vActionBg, ivSecurityClose, rlLockMeet, swiSecurityLockMeeting, rlWaitingRoom,
          swiSecurityWaitingRoom, swiSecurityWaitingRoomFloat, rlJoinMute, swiJoinMute,
          rlJoinCloseCamera, swiJoinCloseCamera, rlSecurityChatWith, tvSecurityChatWith,
          rlShareScreen, swiSecurityShareScreen, rlEditBoard, swiEditableBoard, rlSecurityUnmute,
          swiSecurityUnmute, rlSecurityStartVideo, swiSecurityStartVideo, rlSecurityRename,
          swiSecurityRename, llcWatermarkRoot, fusSecurityWatermarkSwitch, llcWatermarkStyle,
          tvWatermarkSingleLine, tvWatermarkMultiLine);
    }
    // getResourceName turns the numeric id into its full resource name, such as package:id/entry,
    // so the message shows the XML ID rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // This line runs only after a break and never after the return above, so this exception from
    // bind always means a required view was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
