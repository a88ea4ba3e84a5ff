/*
 * Binds the fcr_board_control_component_tablet layout to final fields for the tablet whiteboard
 * controls: action bar, pickers, tool box and the exit-drawing button.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.board.FcrBoardBgPickLayout;
import cn.jalvilia.component.board.FcrBoardColorPickLayout;
import cn.jalvilia.component.board.FcrBoardDownloadingLayout;
import cn.jalvilia.component.board.FcrBoardShapePickLayout;
import cn.jalvilia.component.board.FcrBoardToolBoxLayout;
import cn.jalvilia.component.board.action.FcBoardActionTabletComponent;
import cn.jalvilia.ui.R;

public final class FcrBoardControlComponentTabletBinding implements ViewBinding {
  /**
   * The same object bind was given, narrowed to ConstraintLayout by the cast in bind; getRoot
   * returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set once by the constructor, and its declared type must match
   * the view's class in the layout XML, since bind assigns lookup results straight into these
   * types.
   */
  @NonNull
  public final FcBoardActionTabletComponent boardActionLayout;

  @NonNull
  public final FcrBoardBgPickLayout boardBgPickLayout;

  @NonNull
  public final FcrBoardColorPickLayout boardColorPickLayout;

  @NonNull
  public final FcrBoardDownloadingLayout boardSceneDownloadingLayout;

  @NonNull
  public final FcrBoardShapePickLayout boardShapePickLayout;

  @NonNull
  public final FcrBoardToolBoxLayout boardToolBox;

  @NonNull
  public final FrameLayout fcrBoardToolBoxWrapper;

  @NonNull
  public final FrameLayout flExitDraw;

  /**
   * Private, so instances come only from bind, which calls it only after all eight lookups
   * returned non-null views.
   */
  private FcrBoardControlComponentTabletBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcBoardActionTabletComponent boardActionLayout,
      @NonNull FcrBoardBgPickLayout boardBgPickLayout,
      @NonNull FcrBoardColorPickLayout boardColorPickLayout,
      @NonNull FcrBoardDownloadingLayout boardSceneDownloadingLayout,
      @NonNull FcrBoardShapePickLayout boardShapePickLayout,
      @NonNull FcrBoardToolBoxLayout boardToolBox, @NonNull FrameLayout fcrBoardToolBoxWrapper,
      @NonNull FrameLayout flExitDraw) {
    this.rootView = rootView;
    this.boardActionLayout = boardActionLayout;
    this.boardBgPickLayout = boardBgPickLayout;
    this.boardColorPickLayout = boardColorPickLayout;
    this.boardSceneDownloadingLayout = boardSceneDownloadingLayout;
    this.boardShapePickLayout = boardShapePickLayout;
    this.boardToolBox = boardToolBox;
    this.fcrBoardToolBoxWrapper = fcrBoardToolBoxWrapper;
    this.flExitDraw = flExitDraw;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrBoardControlComponentTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrBoardControlComponentTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; the parent only lends layout params here and
    // the actual attach happens below.
    View root = inflater.inflate(R.layout.fcr_board_control_component_tablet, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException before any binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrBoardControlComponentTabletBinding bind(@NonNull View rootView) {
    // Lookups run in the field order below, so the ID named in the exception is the first absent
    // one in this order, not in the order of the XML.
    int id;
    missingId: {
      id = R.id.board_action_layout;
      // findChildViewById is generic and its result is cast to the declared type, so a view with
      // this ID but a different class throws ClassCastException instead of reaching the null
      // check.
      FcBoardActionTabletComponent boardActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (boardActionLayout == null) {
        break missingId;
      }

      id = R.id.board_bg_pick_layout;
      FcrBoardBgPickLayout boardBgPickLayout = ViewBindings.findChildViewById(rootView, id);
      if (boardBgPickLayout == null) {
        break missingId;
      }

      id = R.id.board_color_pick_layout;
      FcrBoardColorPickLayout boardColorPickLayout = ViewBindings.findChildViewById(rootView, id);
      if (boardColorPickLayout == null) {
        break missingId;
      }

      id = R.id.board_scene_downloading_layout;
      FcrBoardDownloadingLayout boardSceneDownloadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (boardSceneDownloadingLayout == null) {
        break missingId;
      }

      id = R.id.board_shape_pick_layout;
      FcrBoardShapePickLayout boardShapePickLayout = ViewBindings.findChildViewById(rootView, id);
      if (boardShapePickLayout == null) {
        break missingId;
      }

      id = R.id.board_tool_box;
      FcrBoardToolBoxLayout boardToolBox = ViewBindings.findChildViewById(rootView, id);
      if (boardToolBox == null) {
        break missingId;
      }

      // Like every lookup here, this searches the subtrees of the root's children, so the view
      // need not be a direct child; the root itself is never matched.
      id = R.id.fcr_board_tool_box_wrapper;
      FrameLayout fcrBoardToolBoxWrapper = ViewBindings.findChildViewById(rootView, id);
      if (fcrBoardToolBoxWrapper == null) {
        break missingId;
      }

      id = R.id.fl_exit_draw;
      FrameLayout flExitDraw = ViewBindings.findChildViewById(rootView, id);
      if (flExitDraw == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast of the root throws ClassCastException
      // if the inflated root is not a ConstraintLayout.
      return new FcrBoardControlComponentTabletBinding((ConstraintLayout) rootView,
          boardActionLayout, boardBgPickLayout, boardColorPickLayout, boardSceneDownloadingLayout,
          boardShapePickLayout, boardToolBox, fcrBoardToolBoxWrapper, flExitDraw);
    }
    // Example: with all views present except fl_exit_draw, the seven earlier lookups succeed, id
    // still holds R.id.fl_exit_draw, and the NullPointerException text ends in that ID's
    // package:type/name form; an ID unknown to the resources makes getResourceName throw
    // NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
