/*
 * Binds the fcr_card_interpreter_view resource: a ConstraintLayout root, also exposed as
 * fcrMemberListInterpreter, plus two TextViews found inside it. inflate builds the tree and passes
 * its root to bind. bind resolves tv_interpreter, then tv_target_language, and either returns a
 * complete binding or throws.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrCardInterpreterViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout fcrMemberListInterpreter;

  @NonNull
  public final TextView tvInterpreter;

  @NonNull
  public final TextView tvTargetLanguage;

  private FcrCardInterpreterViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fcrMemberListInterpreter, @NonNull TextView tvInterpreter,
      @NonNull TextView tvTargetLanguage) {
    this.rootView = rootView;
    this.fcrMemberListInterpreter = fcrMemberListInterpreter;
    this.tvInterpreter = tvInterpreter;
    this.tvTargetLanguage = tvTargetLanguage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrCardInterpreterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrCardInterpreterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fcr_card_interpreter_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrCardInterpreterViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as a named view, so it is cast rather than looked up. A root that is not
      // a ConstraintLayout fails here with ClassCastException before any child lookup.
      ConstraintLayout fcrMemberListInterpreter = (ConstraintLayout) rootView;

      // If tv_interpreter is absent, the break leaves id at R.id.tv_interpreter and
      // tv_target_language is never searched. The second id can only be reported once the first
      // view has been found.
      id = R.id.tv_interpreter;
      TextView tvInterpreter = ViewBindings.findChildViewById(rootView, id);
      if (tvInterpreter == null) {
        break missingId;
      }

      id = R.id.tv_target_language;
      TextView tvTargetLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetLanguage == null) {
        break missingId;
      }

      return new FcrCardInterpreterViewBinding((ConstraintLayout) rootView,
          fcrMemberListInterpreter, tvInterpreter, tvTargetLanguage);
    }
    // Converts the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
