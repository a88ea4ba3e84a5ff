/*
 * Binds the fcr_tab_mini layout to final fields for a small webinar tab: icon, second icon, label
 * and unread badge.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * Instances come only from bind through the private constructor, so each of the five public views
 * exists under the root once a binding is returned.
 */
public final class FcrTabMiniBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSecond;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvBadgeNum;

  @NonNull
  public final ImageView ivUnreadExceeded;

  private FcrTabMiniBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivSecond, @NonNull TextView tvLabel, @NonNull TextView tvBadgeNum,
      @NonNull ImageView ivUnreadExceeded) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivSecond = ivSecond;
    this.tvLabel = tvLabel;
    this.tvBadgeNum = tvBadgeNum;
    this.ivUnreadExceeded = ivUnreadExceeded;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root bind received, already cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static FcrTabMiniBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes produce no layout params until a caller
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrTabMiniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because an attaching inflate returns the parent instead of the root that
    // bind needs. The parent is still passed for layout params, and attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fcr_tab_mini, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrTabMiniBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block, skipping the return, with id still set to
    // the ID that failed.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_second;
      ImageView ivSecond = ViewBindings.findChildViewById(rootView, id);
      if (ivSecond == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_badge_num;
      TextView tvBadgeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeNum == null) {
        break missingId;
      }

      id = R.id.iv_unread_exceeded;
      ImageView ivUnreadExceeded = ViewBindings.findChildViewById(rootView, id);
      if (ivUnreadExceeded == null) {
        break missingId;
      }

      // This is reached only when all five lookups returned views; a root that is not a
      // LinearLayout still fails here with ClassCastException.
      return new FcrTabMiniBinding((LinearLayout) rootView, ivIcon, ivSecond, tvLabel, tvBadgeNum,
          ivUnreadExceeded);
    }
    // Example: if the layout lacked iv_second, ivIcon is found and id is set to iv_second's value.
    // The null result breaks out, the lookups from tv_label onward are skipped, and this resolves
    // id to a name ending in id/iv_second.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
