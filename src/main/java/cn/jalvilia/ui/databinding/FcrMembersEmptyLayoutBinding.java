/*
 * Binds the fcr_members_empty_layout layout, a ConstraintLayout root with one image. It is used on
 * its own and also nested inside the member list binding. bind either returns a holder with the
 * image set or throws an exception naming the image's id.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrMembersEmptyLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMembersEmpty;

  /**
   * Private, so bind is the only way in, and only after the image lookup succeeds.
   */
  private FcrMembersEmptyLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMembersEmpty) {
    this.rootView = rootView;
    this.ivMembersEmpty = ivMembersEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMembersEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMembersEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, the call fails at addView.
    View root = inflater.inflate(R.layout.fcr_members_empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMembersEmptyLayoutBinding bind(@NonNull View rootView) {
    // id is set before the lookup so the error message can name the image if it is missing.
    int id;
    missingId: {
      id = R.id.iv_members_empty;
      ImageView ivMembersEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivMembersEmpty == null) {
        break missingId;
      }

      // The view passed in must itself be a ConstraintLayout, including when bind is called on a
      // view nested in another layout.
      return new FcrMembersEmptyLayoutBinding((ConstraintLayout) rootView, ivMembersEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
