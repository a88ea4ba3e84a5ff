/*
 * Binds the fcr_foundation_ui_dialog layout: a centred card with an optional close icon, a title,
 * a content block of two texts, and two button rows (side by side and stacked), of which one shows.
 */
package cn.jalvilia.ui.foundation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.foundation.R;
import cn.jalvilia.ui.foundation.component.FcrUIButton;

/**
 * A view binding for fcr_foundation_ui_dialog; provides direct access to layout views.
 */
public final class FcrUiDialogBinding implements ViewBinding {
  /**
   * This is the layout root; the cast in bind makes a root of any type other than FrameLayout fail
   * with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * All view fields are non-null, since bind constructs the binding only after every id below has
   * been found.
   */
  @NonNull
  public final FcrUIButton btnFirst;

  @NonNull
  public final FcrUIButton btnFirst2;

  @NonNull
  public final FcrUIButton btnSecond;

  /**
   * This layout has four buttons; the bottom-sheet binding adds btnThird2 to them.
   */
  @NonNull
  public final FcrUIButton btnSecond2;

  /**
   * The close icon is looked up unconditionally, so the layout must always contain it.
   */
  @NonNull
  public final ImageView ivDialogClose;

  /**
   * Both button rows are bound, and callers choose which one is visible.
   */
  @NonNull
  public final LinearLayout layoutHorizontal;

  @NonNull
  public final LinearLayout layoutVertical;

  @NonNull
  public final LinearLayout llContext;

  @NonNull
  public final TextView tvDialogContent;

  @NonNull
  public final TextView tvDialogContent2;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * The constructor is reached only through bind, once all eleven views exist.
   */
  private FcrUiDialogBinding(@NonNull FrameLayout rootView, @NonNull FcrUIButton btnFirst, @NonNull FcrUIButton btnFirst2, @NonNull FcrUIButton btnSecond, @NonNull FcrUIButton btnSecond2, @NonNull ImageView ivDialogClose, @NonNull LinearLayout layoutHorizontal, @NonNull LinearLayout layoutVertical, @NonNull LinearLayout llContext, @NonNull TextView tvDialogContent, @NonNull TextView tvDialogContent2, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnFirst = btnFirst;
    this.btnFirst2 = btnFirst2;
    this.btnSecond = btnSecond;
    this.btnSecond2 = btnSecond2;
    this.ivDialogClose = ivDialogClose;
    this.layoutHorizontal = layoutHorizontal;
    this.layoutVertical = layoutVertical;
    this.llContext = llContext;
    this.tvDialogContent = tvDialogContent;
    this.tvDialogContent2 = tvDialogContent2;
    this.tvDialogTitle = tvDialogTitle;
  }

  /**
   * The return type narrows ViewBinding's View to this layout's FrameLayout root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUiDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no LayoutParams are generated for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrUiDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below so that inflate returns the layout root rather than the
    // parent, while the params still come from parent.
    View root = inflater.inflate(R.layout.fcr_foundation_ui_dialog, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrUiDialogBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the code after the block knows which view was absent.
    int id;
    // Each lookup stores its id first, so a break leaves id naming the view that is missing.
    missingId: {
      id = R.id.btn_first;
      // Only views below rootView are searched, not rootView itself.
      FcrUIButton btnFirst = ViewBindings.findChildViewById(rootView, id);
      if (btnFirst == null) {
        break missingId;
      }

      id = R.id.btn_first2;
      FcrUIButton btnFirst2 = ViewBindings.findChildViewById(rootView, id);
      if (btnFirst2 == null) {
        break missingId;
      }

      id = R.id.btn_second;
      FcrUIButton btnSecond = ViewBindings.findChildViewById(rootView, id);
      if (btnSecond == null) {
        break missingId;
      }

      id = R.id.btn_second2;
      FcrUIButton btnSecond2 = ViewBindings.findChildViewById(rootView, id);
      if (btnSecond2 == null) {
        break missingId;
      }

      id = R.id.iv_dialog_close;
      ImageView ivDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogClose == null) {
        break missingId;
      }

      id = R.id.layout_horizontal;
      LinearLayout layoutHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (layoutHorizontal == null) {
        break missingId;
      }

      id = R.id.layout_vertical;
      LinearLayout layoutVertical = ViewBindings.findChildViewById(rootView, id);
      if (layoutVertical == null) {
        break missingId;
      }

      id = R.id.ll_context;
      LinearLayout llContext = ViewBindings.findChildViewById(rootView, id);
      if (llContext == null) {
        break missingId;
      }

      id = R.id.tv_dialog_content;
      TextView tvDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogContent == null) {
        break missingId;
      }

      id = R.id.tv_dialog_content2;
      TextView tvDialogContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogContent2 == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // Every lookup succeeded, so the binding is built with all eleven views.
      return new FcrUiDialogBinding((FrameLayout) rootView, btnFirst, btnFirst2, btnSecond, btnSecond2, ivDialogClose, layoutHorizontal, layoutVertical, llContext, tvDialogContent, tvDialogContent2, tvDialogTitle);
    }
    // The message carries the full resource name of the first missing id in lookup order; for
    // example, if btn_second and tv_dialog_title are both absent, only btn_second is named.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps every field of a returned binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
