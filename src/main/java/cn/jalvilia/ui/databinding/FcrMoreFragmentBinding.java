/*
 * Binds the views of the fcr_more_fragment layout, whose root is a ConstraintLayout, to final
 * typed fields. inflate builds the layout and passes its root to bind, and bind can also be called
 * on an existing root. bind looks up the twelve required ids in a fixed order and builds the
 * object only when all of them are present. Otherwise it throws an exception naming the first
 * missing id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUIButton;

public final class FcrMoreFragmentBinding implements ViewBinding {
  /**
   * The layout root itself, as distinct from clMoreContent, which is a ConstraintLayout found
   * beneath it by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMoreContent;

  @NonNull
  public final FrameLayout flSecurityContainer;

  /**
   * Guideline and Group are ConstraintLayout helpers rather than visible content, but they are
   * views with ids, so the same required lookup applies to them.
   */
  @NonNull
  public final Guideline guidelineVertical;

  /**
   * Declared as plain View, so any view class the layout uses for this id satisfies the lookup.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final LinearLayout llMoreHands;

  /**
   * Typed as a constraint Group; setting its visibility applies to every view the group references
   * in the layout.
   */
  @NonNull
  public final Group llMoreHostFunc;

  /**
   * If the layout declares this id with a class that is not an FcrUIButton, the assignment in bind
   * fails with ClassCastException instead of the missing-id exception.
   */
  @NonNull
  public final FcrUIButton llMoreMuteAll;

  @NonNull
  public final FcrUIButton llMoreSecurity;

  @NonNull
  public final RecyclerView rvMoreOptions;

  @NonNull
  public final TextView tvMoreDisconnectAudio;

  @NonNull
  public final View vMoreBottomSep;

  @NonNull
  public final View vMoreTapMask;

  /**
   * Private, so instances come only from bind after every reference has been checked for null.
   */
  private FcrMoreFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMoreContent, @NonNull FrameLayout flSecurityContainer,
      @NonNull Guideline guidelineVertical, @NonNull View line1, @NonNull LinearLayout llMoreHands,
      @NonNull Group llMoreHostFunc, @NonNull FcrUIButton llMoreMuteAll,
      @NonNull FcrUIButton llMoreSecurity, @NonNull RecyclerView rvMoreOptions,
      @NonNull TextView tvMoreDisconnectAudio, @NonNull View vMoreBottomSep,
      @NonNull View vMoreTapMask) {
    this.rootView = rootView;
    this.clMoreContent = clMoreContent;
    this.flSecurityContainer = flSecurityContainer;
    this.guidelineVertical = guidelineVertical;
    this.line1 = line1;
    this.llMoreHands = llMoreHands;
    this.llMoreHostFunc = llMoreHostFunc;
    this.llMoreMuteAll = llMoreMuteAll;
    this.llMoreSecurity = llMoreSecurity;
    this.rvMoreOptions = rvMoreOptions;
    this.tvMoreDisconnectAudio = tvMoreDisconnectAudio;
    this.vMoreBottomSep = vMoreBottomSep;
    this.vMoreTapMask = vMoreTapMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrMoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, which bind needs, while
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.fcr_more_fragment, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrMoreFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break leaves the missing id there for the message.
    missingId: {
      id = R.id.cl_more_content;
      ConstraintLayout clMoreContent = ViewBindings.findChildViewById(rootView, id);
      if (clMoreContent == null) {
        break missingId;
      }

      id = R.id.fl_security_container;
      FrameLayout flSecurityContainer = ViewBindings.findChildViewById(rootView, id);
      if (flSecurityContainer == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      Guideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.ll_more_hands;
      LinearLayout llMoreHands = ViewBindings.findChildViewById(rootView, id);
      if (llMoreHands == null) {
        break missingId;
      }

      id = R.id.ll_more_host_func;
      Group llMoreHostFunc = ViewBindings.findChildViewById(rootView, id);
      if (llMoreHostFunc == null) {
        break missingId;
      }

      id = R.id.ll_more_mute_all;
      FcrUIButton llMoreMuteAll = ViewBindings.findChildViewById(rootView, id);
      if (llMoreMuteAll == null) {
        break missingId;
      }

      id = R.id.ll_more_security;
      FcrUIButton llMoreSecurity = ViewBindings.findChildViewById(rootView, id);
      if (llMoreSecurity == null) {
        break missingId;
      }

      id = R.id.rv_more_options;
      RecyclerView rvMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvMoreOptions == null) {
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

      id = R.id.v_more_tap_mask;
      View vMoreTapMask = ViewBindings.findChildViewById(rootView, id);
      if (vMoreTapMask == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FcrMoreFragmentBinding((ConstraintLayout) rootView, clMoreContent,
          flSecurityContainer, guidelineVertical, line1, llMoreHands, llMoreHostFunc, llMoreMuteAll,
          llMoreSecurity, rvMoreOptions, tvMoreDisconnectAudio, vMoreBottomSep, vMoreTapMask);
    }
    // Example: if cl_more_content is found but fl_security_container is not, id holds
    // R.id.fl_security_container, and its package:id/fl_security_container name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
