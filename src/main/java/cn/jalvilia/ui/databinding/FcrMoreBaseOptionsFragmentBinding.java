/*
 * Binds the fcr_more_base_options_fragment layout to final fields for the basic page of the more-
 * settings pager: the option grid, hands, disconnect-audio, security and mute-all buttons.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUIButton;

/**
 * Instances come only from bind, through the private constructor, so each public field is set once
 * to a view found under the root and is never reassigned; callers read views through these fields
 * instead of calling findViewById again.
 */
public final class FcrMoreBaseOptionsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View vMoreTapMask;

  @NonNull
  public final ConstraintLayout clMoreContent;

  @NonNull
  public final RecyclerView rvMoreOptions;

  @NonNull
  public final LinearLayout llMoreHands;

  @NonNull
  public final TextView tvMoreDisconnectAudio;

  @NonNull
  public final View vMoreBottomSep;

  /**
   * The declared type is FcrUIButton, and the generic lookup result is cast to it when bind
   * assigns it, so a view of another type under ll_more_security fails there with a
   * ClassCastException rather than with the missing-ID error.
   */
  @NonNull
  public final FcrUIButton llMoreSecurity;

  @NonNull
  public final FcrUIButton llMoreMuteAll;

  /**
   * A ConstraintLayout Group applies its visibility setting to the views it references, so
   * changing this one field's visibility changes that whole set of views together.
   */
  @NonNull
  public final Group llMoreHostFunc;

  /**
   * The constructor is private, so bind is the only way in, and bind passes views in the same
   * order as these parameters; vMoreTapMask and vMoreBottomSep are both View, and llMoreSecurity
   * and llMoreMuteAll are both FcrUIButton, so swapping either pair would still compile but wire
   * the wrong view to a field.
   */
  private FcrMoreBaseOptionsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull View vMoreTapMask, @NonNull ConstraintLayout clMoreContent,
      @NonNull RecyclerView rvMoreOptions, @NonNull LinearLayout llMoreHands,
      @NonNull TextView tvMoreDisconnectAudio, @NonNull View vMoreBottomSep,
      @NonNull FcrUIButton llMoreSecurity, @NonNull FcrUIButton llMoreMuteAll,
      @NonNull Group llMoreHostFunc) {
    this.rootView = rootView;
    this.vMoreTapMask = vMoreTapMask;
    this.clMoreContent = clMoreContent;
    this.rvMoreOptions = rvMoreOptions;
    this.llMoreHands = llMoreHands;
    this.tvMoreDisconnectAudio = tvMoreDisconnectAudio;
    this.vMoreBottomSep = vMoreBottomSep;
    this.llMoreSecurity = llMoreSecurity;
    this.llMoreMuteAll = llMoreMuteAll;
    this.llMoreHostFunc = llMoreHostFunc;
  }

  /**
   * This overrides ViewBinding.getRoot with the narrower FrameLayout type, so callers get the
   * root's real type without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMoreBaseOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent and no attaching, so the inflater has no parent to build layout params
    // from; the root's layout_ attributes take effect only once the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMoreBaseOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it uses parent only to build matching layout
    // params; inflating with attach set to true would return the parent instead of the inflated
    // root.
    View root = inflater.inflate(R.layout.fcr_more_base_options_fragment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException before any binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMoreBaseOptionsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, each failed lookup breaks out while id still holds the view being
    // searched, so the code after the block knows which ID was missing; reaching the return inside
    // the block means all nine views were found.
    missingId: {
      // Lookups run in field order and stop at the first miss; if both rv_more_options and
      // ll_more_hands are absent, the break happens at rv_more_options and only that ID is
      // reported.
      id = R.id.v_more_tap_mask;
      // findChildViewById searches below rootView, through its children and their descendants, and
      // returns null when nothing matches.
      View vMoreTapMask = ViewBindings.findChildViewById(rootView, id);
      if (vMoreTapMask == null) {
        break missingId;
      }

      id = R.id.cl_more_content;
      ConstraintLayout clMoreContent = ViewBindings.findChildViewById(rootView, id);
      if (clMoreContent == null) {
        break missingId;
      }

      id = R.id.rv_more_options;
      RecyclerView rvMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvMoreOptions == null) {
        break missingId;
      }

      id = R.id.ll_more_hands;
      LinearLayout llMoreHands = ViewBindings.findChildViewById(rootView, id);
      if (llMoreHands == null) {
        break missingId;
      }

      id = R.id.tv_more_disconnect_audio;
      TextView tvMoreDisconnectAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreDisconnectAudio == null) {
        break missingId;
      }

      id = R.id.v_more_bottom_sep;
      View vMoreBottomSep = ViewBindings.findChildViewById(rootView, id);
      if (vMoreBottomSep == null) {
        break missingId;
      }

      id = R.id.ll_more_security;
      FcrUIButton llMoreSecurity = ViewBindings.findChildViewById(rootView, id);
      if (llMoreSecurity == null) {
        break missingId;
      }

      id = R.id.ll_more_mute_all;
      FcrUIButton llMoreMuteAll = ViewBindings.findChildViewById(rootView, id);
      if (llMoreMuteAll == null) {
        break missingId;
      }

      id = R.id.ll_more_host_func;
      Group llMoreHostFunc = ViewBindings.findChildViewById(rootView, id);
      if (llMoreHostFunc == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout; it runs only after every
      // lookup has succeeded, so a wrong root type shows up as a ClassCastException, not as the
      // missing-ID error.
      return new FcrMoreBaseOptionsFragmentBinding((FrameLayout) rootView, vMoreTapMask,
          clMoreContent, rvMoreOptions, llMoreHands, tvMoreDisconnectAudio, vMoreBottomSep,
          llMoreSecurity, llMoreMuteAll, llMoreHostFunc);
    }
    // getResourceName turns the integer id into a readable name of the form package:type/entry, so
    // the message ends in id/rv_more_options for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
