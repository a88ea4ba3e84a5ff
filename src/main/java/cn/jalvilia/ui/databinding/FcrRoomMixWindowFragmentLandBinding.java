/*
 * Binds the landscape mix-window layout, fcr_room_mix_window_fragment_land, to the same nine typed
 * fields and ConstraintLayout root that FcrRoomMixWindowFragmentBinding exposes. Both inflate
 * overloads build the tree and funnel into bind. bind resolves every child by id and builds the
 * binding only when none is missing, otherwise throwing with the absent view's resource name.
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

public final class FcrRoomMixWindowFragmentLandBinding implements ViewBinding {
  /**
   * Returned by getRoot; it comes from casting the view given to bind, so that view must be a
   * ConstraintLayout.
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
   * Called only from bind once all nine lookups are non-null, so every public field is guaranteed
   * a view.
   */
  private FcrRoomMixWindowFragmentLandBinding(@NonNull ConstraintLayout rootView,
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
  public static FcrRoomMixWindowFragmentLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomMixWindowFragmentLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is always this layout's root, which is what
    // bind needs; the parent, if any, only shapes the layout params.
    View root = inflater.inflate(R.layout.fcr_room_mix_window_fragment_land, parent, false);
    // When true, parent must not be null; addView on a null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomMixWindowFragmentLandBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks here and skips the return, leaving id on the failed lookup for
    // the error message below.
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
      // Accepted as any View subclass, since the field is declared as plain View.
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
      // Checked in declaration order, so if both space_top and tv_username were absent, only
      // space_top would be reported.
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

      // Only reached with all nine views found; the root is cast here, after the child lookups.
      return new FcrRoomMixWindowFragmentLandBinding((ConstraintLayout) rootView, fcrMixTopList,
          fcrRoomSpeaker, freezeboardController, ivIcon, line, markboardController, spaceTop, tvUsername, whiteboardController);
    }
    // Converts the integer id into its full resource name so the exception message identifies the
    // missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
