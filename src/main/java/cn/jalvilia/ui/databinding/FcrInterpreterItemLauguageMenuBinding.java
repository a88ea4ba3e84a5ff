/*
 * Holds direct references to the four children of one ConstraintLayout-rooted menu-item layout: a
 * Group, an ImageView, an FcrPulseLoaderView and a TextView. Both inflate overloads end in bind,
 * and bind can also be called on a view inflated elsewhere. bind looks each child up once by id
 * and throws a NullPointerException naming the first id it cannot find, so every field is non-null
 * once an instance exists.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrPulseLoaderView;

public final class FcrInterpreterItemLauguageMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group baseViewGroup;

  @NonNull
  public final ImageView ivIconItemLanguageMunu;

  @NonNull
  public final FcrPulseLoaderView ivLoading;

  @NonNull
  public final TextView tvItemLanguageMenu;

  private FcrInterpreterItemLauguageMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group baseViewGroup, @NonNull ImageView ivIconItemLanguageMunu,
      @NonNull FcrPulseLoaderView ivLoading, @NonNull TextView tvItemLanguageMenu) {
    this.rootView = rootView;
    this.baseViewGroup = baseViewGroup;
    this.ivIconItemLanguageMunu = ivIconItemLanguageMunu;
    this.ivLoading = ivLoading;
    this.tvItemLanguageMenu = tvItemLanguageMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrInterpreterItemLauguageMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and stays detached, and
    // the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrInterpreterItemLauguageMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The inflater still uses parent to
    // build layout params, but it returns the layout root rather than parent, and the add happens
    // explicitly below.
    View root = inflater.inflate(R.layout.fcr_interpreter_item_lauguage_menu, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrInterpreterItemLauguageMenuBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with its id in "id".
    int id;
    missingId: {
      id = R.id.base_view_group;
      Group baseViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (baseViewGroup == null) {
        break missingId;
      }

      id = R.id.iv_icon_item_language_munu;
      ImageView ivIconItemLanguageMunu = ViewBindings.findChildViewById(rootView, id);
      if (ivIconItemLanguageMunu == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      FcrPulseLoaderView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tv_item_language_menu;
      TextView tvItemLanguageMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvItemLanguageMenu == null) {
        break missingId;
      }

      // The bound view must be a ConstraintLayout. Any other root type throws ClassCastException
      // here, even after all four children were found.
      return new FcrInterpreterItemLauguageMenuBinding((ConstraintLayout) rootView, baseViewGroup,
          ivIconItemLanguageMunu, ivLoading, tvItemLanguageMenu);
    }
    // Reached only through a break. getResourceName turns the numeric id left in id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
