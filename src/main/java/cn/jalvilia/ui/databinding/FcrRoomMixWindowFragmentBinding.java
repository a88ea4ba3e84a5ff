/*
 * Binds the mix-window layout, fcr_room_mix_window_fragment, to nine typed child fields and a
 * ConstraintLayout root. inflate creates the tree, optionally adds it to a parent, and passes the
 * root to bind. bind finds each child by id and refuses to build the binding unless all nine are
 * present. None of the fields is optional.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.board.FcrFreezeAnnotationControlComponent;
import cn.jalvilia.component.board.FcrMarkBoardControlComponent;
import cn.jalvilia.component.board.FcrWhiteboardControlComponent;
import cn.jalvilia.ui.R;
import cn.jalvilia.video.component.FcrUIWindowComponent;
import cn.jalvilia.video.mix.FcrUIWindowMixTopListComponent;

public final class FcrRoomMixWindowFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout, so binding any other root
   * type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrUIWindowMixTopListComponent fcrMixTopList;

  @NonNull
  public final FcrUIWindowComponent fcrRoomSpeaker;

  @NonNull
  public final FcrFreezeAnnotationControlComponent freezeboardController;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final View line;

  @NonNull
  public final FcrMarkBoardControlComponent markboardController;

  @NonNull
  public final Space spaceTop;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final FcrWhiteboardControlComponent whiteboardController;

  /**
   * Reachable only from bind, which has already rejected every null, so all fields here are
   * non-null.
   */
  private FcrRoomMixWindowFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrUIWindowMixTopListComponent fcrMixTopList,
      @NonNull FcrUIWindowComponent fcrRoomSpeaker,
      @NonNull FcrFreezeAnnotationControlComponent freezeboardController, @NonNull ImageView ivIcon,
      @NonNull View line, @NonNull FcrMarkBoardControlComponent markboardController,
      @NonNull Space spaceTop, @NonNull TextView tvUsername,
      @NonNull FcrWhiteboardControlComponent whiteboardController) {
    this.rootView = rootView;
    this.fcrMixTopList = fcrMixTopList;
    this.fcrRoomSpeaker = fcrRoomSpeaker;
    this.freezeboardController = freezeboardController;
    this.ivIcon = ivIcon;
    this.line = line;
    this.markboardController = markboardController;
    this.spaceTop = spaceTop;
    this.tvUsername = tvUsername;
    this.whiteboardController = whiteboardController;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomMixWindowFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent: nothing is attached, and the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomMixWindowFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, because the inflater would then return the parent and bind
    // would search the wrong tree; the parent is still used for layout params.
    View root = inflater.inflate(R.layout.fcr_room_mix_window_fragment, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomMixWindowFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block with id still set to that lookup, so the throw
    // below names the first missing view in this order.
    missingId: {
      id = R.id.fcr_mix_top_list;
      FcrUIWindowMixTopListComponent fcrMixTopList = ViewBindings.findChildViewById(rootView, id);
      if (fcrMixTopList == null) {
        break missingId;
      }

      id = R.id.fcr_room_speaker;
      FcrUIWindowComponent fcrRoomSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (fcrRoomSpeaker == null) {
        break missingId;
      }

      id = R.id.freezeboard_controller;
      FcrFreezeAnnotationControlComponent freezeboardController = ViewBindings.findChildViewById(rootView, id);
      if (freezeboardController == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.line;
      // Typed as a plain View, so any view class with this id satisfies the binding.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.markboard_controller;
      FcrMarkBoardControlComponent markboardController = ViewBindings.findChildViewById(rootView, id);
      if (markboardController == null) {
        break missingId;
      }

      id = R.id.space_top;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.whiteboard_controller;
      FcrWhiteboardControlComponent whiteboardController = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardController == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view; the root cast happens here, after the
      // lookups.
      return new FcrRoomMixWindowFragmentBinding((ConstraintLayout) rootView, fcrMixTopList,
          fcrRoomSpeaker, freezeboardController, ivIcon, line, markboardController, spaceTop, tvUsername, whiteboardController);
    }
    // For example, if space_top is absent, id is R.id.space_top and the message carries its full
    // package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
