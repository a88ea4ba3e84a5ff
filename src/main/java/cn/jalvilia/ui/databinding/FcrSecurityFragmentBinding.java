/*
 * Binds the views of the fcr_security_fragment layout, rooted at a ConstraintLayout, to typed
 * final fields. inflate defers to bind, and bind throws on the first required view it cannot find.
 * One field, rootLayout, refers to the root view itself rather than to a descendant.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrSecurityFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSecurityClose;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is the same object as rootView, but it is public, while rootView is reachable only
   * through getRoot.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvSecurityMainTitle;

  @NonNull
  public final View vSecurityBg;

  private FcrSecurityFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSecurityClose, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvSecurityMainTitle,
      @NonNull View vSecurityBg) {
    this.rootView = rootView;
    this.ivSecurityClose = ivSecurityClose;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.tvSecurityMainTitle = tvSecurityMainTitle;
    this.vSecurityBg = vSecurityBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrSecurityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSecurityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because attaching happens through
    // parent.addView after inflation rather than inside the inflater.
    View root = inflater.inflate(R.layout.fcr_security_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrSecurityFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.iv_security_close;
      ImageView ivSecurityClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSecurityClose == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up, because findChildViewById searches only
      // the descendants of rootView and would not match the root's own id. This step never breaks
      // out of the block.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tv_security_main_title;
      TextView tvSecurityMainTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityMainTitle == null) {
        break missingId;
      }

      id = R.id.v_security_bg;
      View vSecurityBg = ViewBindings.findChildViewById(rootView, id);
      if (vSecurityBg == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout here for the private root, as it was earlier for
      // rootLayout, so both fields point at the same view.
      return new FcrSecurityFragmentBinding((ConstraintLayout) rootView, ivSecurityClose,
          recyclerView, rootLayout, tvSecurityMainTitle, vSecurityBg);
    }
    // Execution gets here only through a break. id holds the last id assigned, which is the one
    // whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
