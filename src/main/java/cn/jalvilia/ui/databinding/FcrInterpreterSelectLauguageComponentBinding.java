/*
 * Binds the fcr_interpreter_select_lauguage_component layout to final fields for the interpreter
 * language picker: source and target selectors, a swap button and the language list.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrInterpreterSelectLauguageComponentBinding implements ViewBinding {
  /**
   * Returned by getRoot and set from bind's argument after a cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * LinearLayoutCompat comes from AppCompat, so the XML must use that class or a subclass for this
   * ID, or bind's assignment throws ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat llcSource;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final ImageView ivSource;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final LinearLayoutCompat llcTarget;

  @NonNull
  public final TextView tvTarget;

  @NonNull
  public final ImageView ivTarget;

  /**
   * The list view for languages; binding only stores it, and adapter and layout manager must be
   * set by whoever uses this binding.
   */
  @NonNull
  public final RecyclerView rvSelectLauguage;

  /**
   * Private, so instances exist only through bind, after each of the nine lookups returned
   * non-null.
   */
  private FcrInterpreterSelectLauguageComponentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayoutCompat llcSource, @NonNull TextView tvSource,
      @NonNull ImageView ivSource, @NonNull ImageView ivChange,
      @NonNull LinearLayoutCompat llcTarget, @NonNull TextView tvTarget, @NonNull ImageView ivTarget,
      @NonNull RecyclerView rvSelectLauguage) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llcSource = llcSource;
    this.tvSource = tvSource;
    this.ivSource = ivSource;
    this.ivChange = ivChange;
    this.llcTarget = llcTarget;
    this.tvTarget = tvTarget;
    this.ivTarget = ivTarget;
    this.rvSelectLauguage = rvSelectLauguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrInterpreterSelectLauguageComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, leaving the root detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrInterpreterSelectLauguageComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the parent only provides layout params, and
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.fcr_interpreter_select_lauguage_component, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise addView throws
      // NullPointerException and no binding is returned.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrInterpreterSelectLauguageComponentBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so it always names the lookup that just ran; a break leaves
    // the absent ID in it.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llc_source;
      LinearLayoutCompat llcSource = ViewBindings.findChildViewById(rootView, id);
      if (llcSource == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.iv_source;
      ImageView ivSource = ViewBindings.findChildViewById(rootView, id);
      if (ivSource == null) {
        break missingId;
      }

      // The swap button sits between the source and target lookups, so an absent iv_change is
      // reported only when every source view was found.
      id = R.id.iv_change;
      ImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.llc_target;
      LinearLayoutCompat llcTarget = ViewBindings.findChildViewById(rootView, id);
      if (llcTarget == null) {
        break missingId;
      }

      id = R.id.tv_target;
      TextView tvTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvTarget == null) {
        break missingId;
      }

      id = R.id.iv_target;
      ImageView ivTarget = ViewBindings.findChildViewById(rootView, id);
      if (ivTarget == null) {
        break missingId;
      }

      // Last lookup; its result is cast to RecyclerView, so a view of another class with this ID
      // throws ClassCastException instead of taking the null branch.
      id = R.id.rv_select_lauguage;
      RecyclerView rvSelectLauguage = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectLauguage == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs only after all child lookups succeed, so a wrong root
      // type shows up as ClassCastException here.
      return new FcrInterpreterSelectLauguageComponentBinding((LinearLayout) rootView, ivClose,
          llcSource, tvSource, ivSource, ivChange, llcTarget, tvTarget, ivTarget, rvSelectLauguage);
    }
    // Example: if tv_target is absent, the six preceding lookups succeed, id equals
    // R.id.tv_target, and the message ends with that ID's package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
