/*
 * Binds fcr_audio_video_privilege_request_list_fragment, a ConstraintLayout with a top bar, a
 * bottom bar, a request RecyclerView and eleven named children in all. inflate builds the tree and
 * may attach it, then hands it to bind, which looks up the ids by name in alphabetical order and
 * throws on the first one absent. Construction happens only after all eleven lookups succeed, so
 * every field is non-null for the binding's whole life. getRoot returns the same root that was
 * passed to bind.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

import com.google.android.material.card.MaterialCardView;

public final class FcrAudioVideoPrivilegeRequestListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView barTextview;

  @NonNull
  public final ConstraintLayout bottomBar;

  /**
   * Bound like any other child, so a missing guideline fails bind just as a missing visible view
   * would.
   */
  @NonNull
  public final Guideline bottomBarGuideline;

  @NonNull
  public final MaterialCardView cvMembersClose;

  @NonNull
  public final TextView fcrApproveAll;

  @NonNull
  public final TextView fcrDeclineAll;

  @NonNull
  public final CardView icon;

  /**
   * ivMembersClose and cvMembersClose are separate ids, so both must exist; finding one does not
   * satisfy the other.
   */
  @NonNull
  public final AppCompatImageView ivMembersClose;

  @NonNull
  public final TextView requestCount;

  @NonNull
  public final RecyclerView rvRequestList;

  @NonNull
  public final ConstraintLayout topBar;

  private FcrAudioVideoPrivilegeRequestListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView barTextview, @NonNull ConstraintLayout bottomBar,
      @NonNull Guideline bottomBarGuideline, @NonNull MaterialCardView cvMembersClose,
      @NonNull TextView fcrApproveAll, @NonNull TextView fcrDeclineAll, @NonNull CardView icon,
      @NonNull AppCompatImageView ivMembersClose, @NonNull TextView requestCount,
      @NonNull RecyclerView rvRequestList, @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.barTextview = barTextview;
    this.bottomBar = bottomBar;
    this.bottomBarGuideline = bottomBarGuideline;
    this.cvMembersClose = cvMembersClose;
    this.fcrApproveAll = fcrApproveAll;
    this.fcrDeclineAll = fcrDeclineAll;
    this.icon = icon;
    this.ivMembersClose = ivMembersClose;
    this.requestCount = requestCount;
    this.rvRequestList = rvRequestList;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrAudioVideoPrivilegeRequestListFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the root is left detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrAudioVideoPrivilegeRequestListFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached first, so the binding is created the same way whether or not
    // it is attached; attachment, when asked for, is a plain addView.
    View root = inflater.inflate(R.layout.fcr_audio_video_privilege_request_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrAudioVideoPrivilegeRequestListFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Eleven checks run in sequence and each sets id before its lookup, so the thrown message
    // always names the earliest missing view in this order. With bottom_bar and top_bar both
    // absent, bottom_bar is reported.
    missingId: {
      id = R.id.bar_textview;
      TextView barTextview = ViewBindings.findChildViewById(rootView, id);
      if (barTextview == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottom_bar_guideline;
      // An id matched only on the root itself is not found, since the lookup searches the root's
      // descendants.
      Guideline bottomBarGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarGuideline == null) {
        break missingId;
      }

      id = R.id.cv_members_close;
      MaterialCardView cvMembersClose = ViewBindings.findChildViewById(rootView, id);
      if (cvMembersClose == null) {
        break missingId;
      }

      id = R.id.fcr_approve_all;
      TextView fcrApproveAll = ViewBindings.findChildViewById(rootView, id);
      if (fcrApproveAll == null) {
        break missingId;
      }

      id = R.id.fcr_decline_all;
      TextView fcrDeclineAll = ViewBindings.findChildViewById(rootView, id);
      if (fcrDeclineAll == null) {
        break missingId;
      }

      id = R.id.icon;
      CardView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_members_close;
      AppCompatImageView ivMembersClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMembersClose == null) {
        break missingId;
      }

      id = R.id.request_count;
      TextView requestCount = ViewBindings.findChildViewById(rootView, id);
      if (requestCount == null) {
        break missingId;
      }

      id = R.id.rv_request_list;
      // Assignment to RecyclerView casts the found view, so a view of another type under this id
      // throws ClassCastException instead of reaching the null check.
      RecyclerView rvRequestList = ViewBindings.findChildViewById(rootView, id);
      if (rvRequestList == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all children were found, so a wrong
      // root type surfaces after the lookups rather than before them.
      return new FcrAudioVideoPrivilegeRequestListFragmentBinding((ConstraintLayout) rootView,
          barTextview, bottomBar, bottomBarGuideline, cvMembersClose, fcrApproveAll, fcrDeclineAll,
          icon, ivMembersClose, requestCount, rvRequestList, topBar);
    }
    // getResourceName gives the package-qualified name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
