/*
 * Binds the fcr_interpreter_setting_fragment layout to final fields for the interpreter settings
 * page: close, edit and save buttons, the interpreter list, an add row and the start/stop button.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrInterpreterSettingFragmentBinding implements ViewBinding {
  /**
   * Stored from bind's argument after a cast to ConstraintLayout and handed out by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Four of the fields are CardView, and bind's assignments cast each lookup to that type, so the
   * XML must declare CardView or a subclass for these IDs.
   */
  @NonNull
  public final CardView cvClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final CardView cvEditor;

  @NonNull
  public final CardView cvSave;

  /**
   * Only stored here; adapter and layout manager are left to code that uses this binding.
   */
  @NonNull
  public final RecyclerView rvInterpreter;

  @NonNull
  public final CardView cvAdd;

  @NonNull
  public final TextView tvAdd;

  /**
   * Looked up before the card and text with start_or_stop in their IDs, so if all three are absent
   * only ll_start_or_stop is reported.
   */
  @NonNull
  public final LinearLayout llStartOrStop;

  @NonNull
  public final CardView cvStartOrStop;

  @NonNull
  public final TextView tvStartOrStop;

  /**
   * Private, so the only way to build one is bind, which supplies ten non-null views in this
   * parameter order.
   */
  private FcrInterpreterSettingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvClose, @NonNull TextView tvTitle, @NonNull CardView cvEditor,
      @NonNull CardView cvSave, @NonNull RecyclerView rvInterpreter, @NonNull CardView cvAdd,
      @NonNull TextView tvAdd, @NonNull LinearLayout llStartOrStop, @NonNull CardView cvStartOrStop,
      @NonNull TextView tvStartOrStop) {
    this.rootView = rootView;
    this.cvClose = cvClose;
    this.tvTitle = tvTitle;
    this.cvEditor = cvEditor;
    this.cvSave = cvSave;
    this.rvInterpreter = rvInterpreter;
    this.cvAdd = cvAdd;
    this.tvAdd = tvAdd;
    this.llStartOrStop = llStartOrStop;
    this.cvStartOrStop = cvStartOrStop;
    this.tvStartOrStop = tvStartOrStop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrInterpreterSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false: the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrInterpreterSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the parent, if any, only shapes the root's layout
    // params.
    View root = inflater.inflate(R.layout.fcr_interpreter_setting_fragment, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrInterpreterSettingFragmentBinding bind(@NonNull View rootView) {
    // Always holds the ID of the latest lookup, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.cv_close;
      CardView cvClose = ViewBindings.findChildViewById(rootView, id);
      if (cvClose == null) {
        break missingId;
      }

      // If this ID occurs more than once under the root, the match in the earliest child's subtree
      // is returned, since children are searched in index order.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.cv_editor;
      CardView cvEditor = ViewBindings.findChildViewById(rootView, id);
      if (cvEditor == null) {
        break missingId;
      }

      id = R.id.cv_save;
      CardView cvSave = ViewBindings.findChildViewById(rootView, id);
      if (cvSave == null) {
        break missingId;
      }

      id = R.id.rv_interpreter;
      RecyclerView rvInterpreter = ViewBindings.findChildViewById(rootView, id);
      if (rvInterpreter == null) {
        break missingId;
      }

      id = R.id.cv_add;
      CardView cvAdd = ViewBindings.findChildViewById(rootView, id);
      if (cvAdd == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.ll_start_or_stop;
      LinearLayout llStartOrStop = ViewBindings.findChildViewById(rootView, id);
      if (llStartOrStop == null) {
        break missingId;
      }

      id = R.id.cv_start_or_stop;
      CardView cvStartOrStop = ViewBindings.findChildViewById(rootView, id);
      if (cvStartOrStop == null) {
        break missingId;
      }

      id = R.id.tv_start_or_stop;
      TextView tvStartOrStop = ViewBindings.findChildViewById(rootView, id);
      if (tvStartOrStop == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root cast throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new FcrInterpreterSettingFragmentBinding((ConstraintLayout) rootView, cvClose, tvTitle,
          cvEditor, cvSave, rvInterpreter, cvAdd, tvAdd, llStartOrStop, cvStartOrStop,
          tvStartOrStop);
    }
    // Example: if cv_add is absent, the five earlier lookups succeed, id holds R.id.cv_add, and
    // the NullPointerException text ends in that ID's package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
