/*
 * Binds the fragment_fcr_select_language_dialog layout to final fields for a dialog fragment that
 * holds the interpreter language picker.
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

import cn.jalvilia.interpreter.component.FcrSelectlanguageComponent;
import cn.jalvilia.ui.R;

public final class FragmentFcrSelectLanguageDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FcrSelectlanguageComponent fslcCompoment;

  private FragmentFcrSelectLanguageDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FcrSelectlanguageComponent fslcCompoment) {
    this.rootView = rootView;
    this.fslcCompoment = fslcCompoment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFcrSelectLanguageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFcrSelectLanguageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_fcr_select_language_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFcrSelectLanguageDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fslc_compoment;
      FcrSelectlanguageComponent fslcCompoment = ViewBindings.findChildViewById(rootView, id);
      if (fslcCompoment == null) {
        break missingId;
      }

      return new FragmentFcrSelectLanguageDialogBinding((FrameLayout) rootView, fslcCompoment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
