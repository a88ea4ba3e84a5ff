/*
 * Binds a RelativeLayout-rooted row to its one ImageView and one TextView. inflate creates the
 * row, adds it to a parent when asked, and then defers to bind. bind looks up both children by id
 * and throws a NullPointerException naming whichever one is missing first.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrInterpreterItemSelectLauguageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivItem;

  @NonNull
  public final TextView tvItem;

  private FcrInterpreterItemSelectLauguageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivItem, @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.ivItem = ivItem;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrInterpreterItemSelectLauguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrInterpreterItemSelectLauguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the row is added by addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fcr_interpreter_item_select_lauguage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrInterpreterItemSelectLauguageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.iv_item;
      ImageView ivItem = ViewBindings.findChildViewById(rootView, id);
      if (ivItem == null) {
        break missingId;
      }

      id = R.id.tv_item;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new FcrInterpreterItemSelectLauguageBinding((RelativeLayout) rootView, ivItem, tvItem);
    }
    // If iv_item is missing, tv_item is never searched, so only the first missing id appears in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
