/*
 * Gives typed access to the views of the group item layout. inflate builds
 * fcr_group_management_group_item_layout and hands the root to bind, which looks up seventeen
 * child views by id and stores them in final fields beside the LinearLayout root. The constructor
 * is private, so callers get an instance only through inflate or bind, and then read views through
 * the public fields or getRoot. Binding fails fast: the first required id that is absent ends it
 * with a NullPointerException naming that id, so a partly filled binding never exists.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/**
 * An instance is tied to the single view tree passed to bind. Its fields point into that tree, and
 * nothing here rebinds them to another one.
 */
public final class FcrGroupManagementGroupItemLayoutBinding implements ViewBinding {
  /**
   * Outermost view of the inflated layout. bind casts the view it receives to LinearLayout before
   * storing it, so getRoot returns exactly the object bind was given.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and set once in the constructor. bind reaches that
   * constructor only after all seventeen lookups returned non-null, so none of these fields is
   * ever null on an instance.
   */
  @NonNull
  public final TextView discussionActionView;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final FrameLayout expandToggleContainer;

  @NonNull
  public final ImageView expandToggleView;

  @NonNull
  public final FrameLayout flGroupMore;

  @NonNull
  public final TextView groupCountView;

  @NonNull
  public final LinearLayout groupHeaderContainer;

  @NonNull
  public final TextView groupNameView;

  @NonNull
  public final TextView helpActionView;

  @NonNull
  public final TextView helpStatusView;

  /**
   * No adapter or layout manager is set on this RecyclerView here, so both have to come from
   * whoever uses the binding.
   */
  @NonNull
  public final RecyclerView memberRecyclerView;

  @NonNull
  public final TextView summaryAvatarPrimary;

  @NonNull
  public final TextView summaryAvatarSecondary;

  @NonNull
  public final LinearLayout summaryContainer;

  @NonNull
  public final TextView summaryPrimaryName;

  @NonNull
  public final LinearLayout viewAllContainer;

  @NonNull
  public final TextView viewAllTextView;

  /**
   * Stores the references exactly as given and does no lookups of its own. Its non-null arguments
   * are guaranteed by bind, the only caller.
   */
  private FcrGroupManagementGroupItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView discussionActionView, @NonNull LinearLayout emptyContainer,
      @NonNull FrameLayout expandToggleContainer, @NonNull ImageView expandToggleView,
      @NonNull FrameLayout flGroupMore, @NonNull TextView groupCountView,
      @NonNull LinearLayout groupHeaderContainer, @NonNull TextView groupNameView,
      @NonNull TextView helpActionView, @NonNull TextView helpStatusView,
      @NonNull RecyclerView memberRecyclerView, @NonNull TextView summaryAvatarPrimary,
      @NonNull TextView summaryAvatarSecondary, @NonNull LinearLayout summaryContainer,
      @NonNull TextView summaryPrimaryName, @NonNull LinearLayout viewAllContainer,
      @NonNull TextView viewAllTextView) {
    this.rootView = rootView;
    this.discussionActionView = discussionActionView;
    this.emptyContainer = emptyContainer;
    this.expandToggleContainer = expandToggleContainer;
    this.expandToggleView = expandToggleView;
    this.flGroupMore = flGroupMore;
    this.groupCountView = groupCountView;
    this.groupHeaderContainer = groupHeaderContainer;
    this.groupNameView = groupNameView;
    this.helpActionView = helpActionView;
    this.helpStatusView = helpStatusView;
    this.memberRecyclerView = memberRecyclerView;
    this.summaryAvatarPrimary = summaryAvatarPrimary;
    this.summaryAvatarSecondary = summaryAvatarSecondary;
    this.summaryContainer = summaryContainer;
    this.summaryPrimaryName = summaryPrimaryName;
    this.viewAllContainer = viewAllContainer;
    this.viewAllTextView = viewAllTextView;
  }

  /**
   * Typed as LinearLayout rather than View, so callers can use layout-specific methods on the root
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater supplies no parent layout params and the view stays detached
   * until a caller adds it somewhere.
   */
  @NonNull
  public static FcrGroupManagementGroupItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrGroupManagementGroupItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attach, so the inflater never attaches the view. A non-null parent
    // is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fcr_group_management_group_item_layout, parent, false);
    // Attaching by hand after inflation makes bind receive the layout root itself; an inflater
    // asked to attach would return the parent instead. A null parent with attachToParent true
    // throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that already carries this layout's ids, including one inflated
   * elsewhere. It only searches below rootView and never inflates anything.
   */
  @NonNull
  public static FcrGroupManagementGroupItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so a break out of this block leaves id
    // holding the first missing one. Example: discussionActionView is found but emptyContainer is
    // not. id then equals R.id.emptyContainer at the break, the other fifteen lookups are skipped,
    // and the exception names emptyContainer.
    missingId: {
      id = R.id.discussionActionView;
      TextView discussionActionView = ViewBindings.findChildViewById(rootView, id);
      if (discussionActionView == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.expandToggleContainer;
      FrameLayout expandToggleContainer = ViewBindings.findChildViewById(rootView, id);
      if (expandToggleContainer == null) {
        break missingId;
      }

      id = R.id.expandToggleView;
      ImageView expandToggleView = ViewBindings.findChildViewById(rootView, id);
      if (expandToggleView == null) {
        break missingId;
      }

      id = R.id.flGroupMore;
      FrameLayout flGroupMore = ViewBindings.findChildViewById(rootView, id);
      if (flGroupMore == null) {
        break missingId;
      }

      id = R.id.groupCountView;
      TextView groupCountView = ViewBindings.findChildViewById(rootView, id);
      if (groupCountView == null) {
        break missingId;
      }

      id = R.id.groupHeaderContainer;
      LinearLayout groupHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupHeaderContainer == null) {
        break missingId;
      }

      id = R.id.groupNameView;
      TextView groupNameView = ViewBindings.findChildViewById(rootView, id);
      if (groupNameView == null) {
        break missingId;
      }

      id = R.id.helpActionView;
      TextView helpActionView = ViewBindings.findChildViewById(rootView, id);
      if (helpActionView == null) {
        break missingId;
      }

      id = R.id.helpStatusView;
      TextView helpStatusView = ViewBindings.findChildViewById(rootView, id);
      if (helpStatusView == null) {
        break missingId;
      }

      id = R.id.memberRecyclerView;
      RecyclerView memberRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (memberRecyclerView == null) {
        break missingId;
      }

      id = R.id.summaryAvatarPrimary;
      TextView summaryAvatarPrimary = ViewBindings.findChildViewById(rootView, id);
      if (summaryAvatarPrimary == null) {
        break missingId;
      }

      id = R.id.summaryAvatarSecondary;
      TextView summaryAvatarSecondary = ViewBindings.findChildViewById(rootView, id);
      if (summaryAvatarSecondary == null) {
        break missingId;
      }

      id = R.id.summaryContainer;
      LinearLayout summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = R.id.summaryPrimaryName;
      TextView summaryPrimaryName = ViewBindings.findChildViewById(rootView, id);
      if (summaryPrimaryName == null) {
        break missingId;
      }

      id = R.id.viewAllContainer;
      LinearLayout viewAllContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewAllContainer == null) {
        break missingId;
      }

      id = R.id.viewAllTextView;
      TextView viewAllTextView = ViewBindings.findChildViewById(rootView, id);
      if (viewAllTextView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout, so a root of the wrong type with every id present fails
      // here rather than at a lookup.
      return new FcrGroupManagementGroupItemLayoutBinding((LinearLayout) rootView,
          discussionActionView, emptyContainer, expandToggleContainer, expandToggleView, flGroupMore,
          groupCountView, groupHeaderContainer, groupNameView, helpActionView, helpStatusView,
          memberRecyclerView, summaryAvatarPrimary, summaryAvatarSecondary, summaryContainer,
          summaryPrimaryName, viewAllContainer, viewAllTextView);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message can be
    // read. It runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
