/*
 * Binds the fcr_web_widget_dialog_fragment layout: a ConstraintLayout with a title, a close button
 * inside a CardView, a content background and an FcrUIWebWidgetComponent content area. inflate
 * builds the tree detached unless asked to attach, then hands the root to bind. bind looks up the
 * five children in a fixed order. It returns a binding only when all five are found, and otherwise
 * throws NullPointerException naming the first missing ID.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.widget.web.FcrUIWebWidgetComponent;
import cn.jalvilia.ui.R;

public final class FcrWebWidgetDialogFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to ConstraintLayout, so a differently typed
   * root fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 内容关闭按钮
   */
  @NonNull
  public final CardView cvWidgetClose;

  /**
   * 内容关闭按钮图标
   */
  @NonNull
  public final ImageView ivWidgetClose;

  /**
   * 内容标题
   */
  @NonNull
  public final TextView tvWidgetTitle;

  /**
   * 内容区域背景
   */
  @NonNull
  public final View vWidgetContentBg;

  /**
   * 内容区域
   */
  @NonNull
  public final FcrUIWebWidgetComponent webWidgetView;

  /**
   * Private, so instances only come from bind after every lookup has succeeded.
   */
  private FcrWebWidgetDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvWidgetClose, @NonNull ImageView ivWidgetClose,
      @NonNull TextView tvWidgetTitle, @NonNull View vWidgetContentBg,
      @NonNull FcrUIWebWidgetComponent webWidgetView) {
    this.rootView = rootView;
    this.cvWidgetClose = cvWidgetClose;
    this.ivWidgetClose = ivWidgetClose;
    this.tvWidgetTitle = tvWidgetTitle;
    this.vWidgetContentBg = vWidgetContentBg;
    this.webWidgetView = webWidgetView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebWidgetDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root stays detached and the caller is responsible for adding it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebWidgetDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; when attachToParent is true it must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.fcr_web_widget_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebWidgetDialogFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is cv_widget_close, iv_widget_close, tv_widget_title, v_widget_content_bg,
    // then web_widget_view; the first null breaks out with id still holding that view's ID.
    missingId: {
      id = R.id.cv_widget_close;
      CardView cvWidgetClose = ViewBindings.findChildViewById(rootView, id);
      if (cvWidgetClose == null) {
        break missingId;
      }

      id = R.id.iv_widget_close;
      ImageView ivWidgetClose = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetClose == null) {
        break missingId;
      }

      id = R.id.tv_widget_title;
      TextView tvWidgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetTitle == null) {
        break missingId;
      }

      id = R.id.v_widget_content_bg;
      View vWidgetContentBg = ViewBindings.findChildViewById(rootView, id);
      if (vWidgetContentBg == null) {
        break missingId;
      }

      id = R.id.web_widget_view;
      // The result is cast to the custom FcrUIWebWidgetComponent type, so a view of another class
      // under this ID fails with ClassCastException.
      FcrUIWebWidgetComponent webWidgetView = ViewBindings.findChildViewById(rootView, id);
      if (webWidgetView == null) {
        break missingId;
      }

      return new FcrWebWidgetDialogFragmentBinding((ConstraintLayout) rootView, cvWidgetClose,
          ivWidgetClose, tvWidgetTitle, vWidgetContentBg, webWidgetView);
    }
    // For example, if the layout lacks only tv_widget_title, id holds R.id.tv_widget_title and the
    // exception message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
