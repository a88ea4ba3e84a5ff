/*
 * Binds a layout whose root is the only bound view, a single TextView, so no child lookup by id is
 * needed. bind casts the same root twice, which makes getRoot and tvMemberListBottomHint refer to
 * one object.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.jalvilia.ui.R;

public final class FcrMemberListBottomHintBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvMemberListBottomHint;

  private FcrMemberListBottomHintBinding(@NonNull TextView rootView,
      @NonNull TextView tvMemberListBottomHint) {
    this.rootView = rootView;
    this.tvMemberListBottomHint = tvMemberListBottomHint;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMemberListBottomHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMemberListBottomHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView does that only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fcr_member_list_bottom_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMemberListBottomHintBinding bind(@NonNull View rootView) {
    // With no ids to look up, the only failure checked here is a null root. A root that is not a
    // TextView fails at the cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvMemberListBottomHint = (TextView) rootView;

    return new FcrMemberListBottomHintBinding((TextView) rootView, tvMemberListBottomHint);
  }
}
