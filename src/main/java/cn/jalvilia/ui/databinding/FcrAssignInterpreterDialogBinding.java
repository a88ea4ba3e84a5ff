/*
 * Binds fcr_assign_interpreter_dialog, a ConstraintLayout holding a search component, a cancel
 * image, a selection container, a user RecyclerView, a title, a card and an included empty-state
 * layout. bind resolves seven child ids in order. The v_empty view is wrapped in its own
 * FcrMembersEmptyLayoutBinding rather than stored as a plain view, so the outer binding exposes
 * the nested one. inflate only creates the tree and optionally attaches it, leaving all lookup to
 * bind.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrSearchComponent;

public final class FcrAssignInterpreterDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrSearchComponent fcrInterpreterSearch;

  @NonNull
  public final ImageView ivInterpreterCancel;

  @NonNull
  public final ConstraintLayout llInterpreterSelect;

  @NonNull
  public final RecyclerView rvUserList;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the nested binding for the included empty-state layout, not a View; its root is the view
   * found under v_empty.
   */
  @NonNull
  public final FcrMembersEmptyLayoutBinding vEmpty;

  @NonNull
  public final CardView viewTag;

  private FcrAssignInterpreterDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrSearchComponent fcrInterpreterSearch, @NonNull ImageView ivInterpreterCancel,
      @NonNull ConstraintLayout llInterpreterSelect, @NonNull RecyclerView rvUserList,
      @NonNull TextView tvTitle, @NonNull FcrMembersEmptyLayoutBinding vEmpty,
      @NonNull CardView viewTag) {
    this.rootView = rootView;
    this.fcrInterpreterSearch = fcrInterpreterSearch;
    this.ivInterpreterCancel = ivInterpreterCancel;
    this.llInterpreterSelect = llInterpreterSelect;
    this.rvUserList = rvUserList;
    this.tvTitle = tvTitle;
    this.vEmpty = vEmpty;
    this.viewTag = viewTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrAssignInterpreterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrAssignInterpreterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root for that parent without
    // adding it; addView then attaches it only on request.
    View root = inflater.inflate(R.layout.fcr_assign_interpreter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrAssignInterpreterDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fcr_interpreter_search;
      FcrSearchComponent fcrInterpreterSearch = ViewBindings.findChildViewById(rootView, id);
      if (fcrInterpreterSearch == null) {
        break missingId;
      }

      id = R.id.iv_interpreter_cancel;
      ImageView ivInterpreterCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivInterpreterCancel == null) {
        break missingId;
      }

      id = R.id.ll_interpreter_select;
      ConstraintLayout llInterpreterSelect = ViewBindings.findChildViewById(rootView, id);
      if (llInterpreterSelect == null) {
        break missingId;
      }

      id = R.id.rv_user_list;
      RecyclerView rvUserList = ViewBindings.findChildViewById(rootView, id);
      if (rvUserList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_empty;
      // Fetched as a plain View because it is handed on to the nested binding's bind rather than
      // stored directly.
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }
      // The nested bind runs before view_tag is checked. An exception from it leaves this method
      // without reaching the missingId path, and a missing view_tag is reported only after the
      // included layout has bound.
      FcrMembersEmptyLayoutBinding vEmptyBinding = FcrMembersEmptyLayoutBinding.bind(vEmpty);

      id = R.id.view_tag;
      CardView viewTag = ViewBindings.findChildViewById(rootView, id);
      if (viewTag == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded, so every constructor argument is non-null.
      return new FcrAssignInterpreterDialogBinding((ConstraintLayout) rootView,
          fcrInterpreterSearch, ivInterpreterCancel, llInterpreterSelect, rvUserList, tvTitle,
          vEmptyBinding, viewTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
