/*
 * Wraps the fcr_security_group_card layout so callers reach its title text and item container
 * through typed fields instead of repeated lookups. Both inflate overloads end in bind, which
 * resolves every required child once and either returns a complete binding or throws, and the
 * fields never change after that.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * A view binding for fcr_security_group_card; provides direct access to layout views.
 */
public final class FcrSecurityGroupCardBinding implements ViewBinding {
  /**
   * Root of the inflated card, returned by getRoot; bind casts the given view to LinearLayout, so
   * the layout's top-level element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout groupItemContainer;

  @NonNull
  public final TextView tvGroupTitle;

  private FcrSecurityGroupCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout groupItemContainer, @NonNull TextView tvGroupTitle) {
    this.rootView = rootView;
    this.groupItemContainer = groupItemContainer;
    this.tvGroupTitle = tvGroupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrSecurityGroupCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSecurityGroupCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is left to the
    // explicit addView below, so attachToParent true needs a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fcr_security_group_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrSecurityGroupCardBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path with id still
    // holding the missing resource, for example tv_group_title when only the container was found.
    missingId: {
      id = R.id.group_item_container;
      LinearLayout groupItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupItemContainer == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      return new FcrSecurityGroupCardBinding((LinearLayout) rootView, groupItemContainer,
          tvGroupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
