/*
 * Binds the fcr_change_language_component resource: a LinearLayout root holding an included tip
 * layout, a FcrLanguageTabLayout and a FrameLayout. The tip is exposed as its own
 * FcrChangeLanguageTipLayoutBinding rather than as a view. That binding is built by its class's
 * bind from the view found under fcr_tip, so callers reach the tip's children through fcrTip.
 * Lookups run in the order tip, tab layout, loading frame, and the first one absent is the one
 * reported.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.interpreter.component.FcrLanguageTabLayout;
import cn.jalvilia.ui.R;

public final class FcrChangeLanguageComponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding rather than a View; its root is the view found under R.id.fcr_tip.
   */
  @NonNull
  public final FcrChangeLanguageTipLayoutBinding fcrTip;

  @NonNull
  public final FcrLanguageTabLayout llChangeLanguage;

  @NonNull
  public final FrameLayout llChangeLoading;

  private FcrChangeLanguageComponentBinding(@NonNull LinearLayout rootView,
      @NonNull FcrChangeLanguageTipLayoutBinding fcrTip,
      @NonNull FcrLanguageTabLayout llChangeLanguage, @NonNull FrameLayout llChangeLoading) {
    this.rootView = rootView;
    this.fcrTip = fcrTip;
    this.llChangeLanguage = llChangeLanguage;
    this.llChangeLoading = llChangeLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChangeLanguageComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChangeLanguageComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_change_language_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChangeLanguageComponentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fcr_tip;
      // Found as a plain View because only the nested bind needs its concrete type.
      View fcrTip = ViewBindings.findChildViewById(rootView, id);
      if (fcrTip == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so an exception from the nested bind surfaces even if
      // ll_change_language or ll_change_loading is also absent.
      FcrChangeLanguageTipLayoutBinding binding_fcrTip = FcrChangeLanguageTipLayoutBinding.bind(fcrTip);

      id = R.id.ll_change_language;
      FcrLanguageTabLayout llChangeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llChangeLanguage == null) {
        break missingId;
      }

      id = R.id.ll_change_loading;
      FrameLayout llChangeLoading = ViewBindings.findChildViewById(rootView, id);
      if (llChangeLoading == null) {
        break missingId;
      }

      return new FcrChangeLanguageComponentBinding((LinearLayout) rootView, binding_fcrTip,
          llChangeLanguage, llChangeLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
