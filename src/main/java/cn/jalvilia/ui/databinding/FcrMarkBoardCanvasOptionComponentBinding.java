/*
 * Binds the canvas option component layout, a FrameLayout holding one RecyclerView, so callers
 * reach the list as rvCanvasTool. inflate builds the tree and passes its root to bind; a missing
 * list fails binding at once.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrMarkBoardCanvasOptionComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvCanvasTool;

  private FcrMarkBoardCanvasOptionComponentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvCanvasTool) {
    this.rootView = rootView;
    this.rvCanvasTool = rvCanvasTool;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMarkBoardCanvasOptionComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMarkBoardCanvasOptionComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_mark_board_canvas_option_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMarkBoardCanvasOptionComponentBinding bind(@NonNull View rootView) {
    // With only one required view no labeled block is needed; the check and throw sit inline, with
    // the same message format as the other bindings.
    int id = R.id.rv_canvas_tool;
    // The search covers the root's descendants but not the root itself, so the RecyclerView cannot
    // be the layout's top element.
    RecyclerView rvCanvasTool = ViewBindings.findChildViewById(rootView, id);
    if (rvCanvasTool == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout; another root type throws ClassCastException here.
    return new FcrMarkBoardCanvasOptionComponentBinding((FrameLayout) rootView, rvCanvasTool);
  }
}
