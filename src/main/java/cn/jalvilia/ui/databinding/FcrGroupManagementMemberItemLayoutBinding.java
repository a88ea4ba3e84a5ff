/*
 * Binds the member item layout. inflate creates fcr_group_management_member_item_layout, and bind
 * resolves avatarTextView, memberMoreFl, memberNameView and memberSubLabelView, keeping them with
 * the LinearLayout root. Lookups run in that fixed order and stop at the first absent id, which is
 * reported by name in a NullPointerException.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Instances exist only through bind, and all four public view fields are non-null because the
 * constructor is reached only after every lookup succeeded.
 */
public final class FcrGroupManagementMemberItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avatarTextView;

  @NonNull
  public final FrameLayout memberMoreFl;

  @NonNull
  public final TextView memberNameView;

  @NonNull
  public final TextView memberSubLabelView;

  private FcrGroupManagementMemberItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView avatarTextView, @NonNull FrameLayout memberMoreFl,
      @NonNull TextView memberNameView, @NonNull TextView memberSubLabelView) {
    this.rootView = rootView;
    this.avatarTextView = avatarTextView;
    this.memberMoreFl = memberMoreFl;
    this.memberNameView = memberNameView;
    this.memberSubLabelView = memberSubLabelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrGroupManagementMemberItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrGroupManagementMemberItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_group_management_member_item_layout, parent, false);
    // A null parent with attachToParent true throws here. Attaching by hand keeps bind working on
    // the inflated root rather than on the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrGroupManagementMemberItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id at the lookup that failed. Example: avatarTextView and memberMoreFl are
    // found but memberNameView is absent. id is then R.id.memberNameView, memberSubLabelView is
    // never searched, and the message names memberNameView.
    missingId: {
      id = R.id.avatarTextView;
      TextView avatarTextView = ViewBindings.findChildViewById(rootView, id);
      if (avatarTextView == null) {
        break missingId;
      }

      id = R.id.memberMoreFl;
      FrameLayout memberMoreFl = ViewBindings.findChildViewById(rootView, id);
      if (memberMoreFl == null) {
        break missingId;
      }

      id = R.id.memberNameView;
      TextView memberNameView = ViewBindings.findChildViewById(rootView, id);
      if (memberNameView == null) {
        break missingId;
      }

      id = R.id.memberSubLabelView;
      TextView memberSubLabelView = ViewBindings.findChildViewById(rootView, id);
      if (memberSubLabelView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four ids have resolved. A root of another type
      // throws ClassCastException here.
      return new FcrGroupManagementMemberItemLayoutBinding((LinearLayout) rootView, avatarTextView,
          memberMoreFl, memberNameView, memberSubLabelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
