/*
 * Binds the fragment_fcr_select_transate_language layout to final fields for a dialog fragment
 * that holds the translation language picker.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.interpreter.component.FcrSelectTranslateLanguageComponent;
import cn.jalvilia.ui.R;

public final class FragmentFcrSelectTransateLanguageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FcrSelectTranslateLanguageComponent fcrTanslate;

  private FragmentFcrSelectTransateLanguageBinding(@NonNull FrameLayout rootView,
      @NonNull FcrSelectTranslateLanguageComponent fcrTanslate) {
    this.rootView = rootView;
    this.fcrTanslate = fcrTanslate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFcrSelectTransateLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFcrSelectTransateLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_fcr_select_transate_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFcrSelectTransateLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fcr_tanslate;
      FcrSelectTranslateLanguageComponent fcrTanslate = ViewBindings.findChildViewById(rootView, id);
      if (fcrTanslate == null) {
        break missingId;
      }

      return new FragmentFcrSelectTransateLanguageBinding((FrameLayout) rootView, fcrTanslate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
