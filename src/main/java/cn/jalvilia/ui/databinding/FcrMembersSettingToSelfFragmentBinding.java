/*
 * Binds the views of the fcr_members_setting_to_self_fragment layout to typed final fields, so
 * callers can reach them without their own lookups. A caller either uses inflate, which builds the
 * layout and passes its root to bind, or calls bind directly on a root it already has. bind looks
 * up every required id in a fixed order and hands the two card views to their own binding classes.
 * It builds the object only when every lookup succeeds, and the first missing id ends the work
 * with an exception that names it. Every field is final and non-null once constructed, so an
 * instance holds no state that changes.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrMembersSettingToSelfFragmentBinding implements ViewBinding {
  /**
   * Root of the bound layout, kept private and exposed only through getRoot; it is typed
   * FrameLayout because bind casts the root it is given to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is not a view but the binding object built from the view found under card_co_host, so the
   * included layout's children are reached through it.
   */
  @NonNull
  public final FcrCardCoHostViewBinding cardCoHost;

  /**
   * Built the same way as cardCoHost, from the view under card_host.
   */
  @NonNull
  public final FcrCardHostViewBinding cardHost;

  @NonNull
  public final CardView cvMemberMenuContent;

  @NonNull
  public final CardView cvMemberSettingAvatar;

  @NonNull
  public final CardView cvMemberSettingWindow;

  @NonNull
  public final ImageView ivMemberSettingAvatar;

  @NonNull
  public final ImageView ivMemberSettingCamera;

  @NonNull
  public final ImageView ivMemberSettingMic;

  @NonNull
  public final ImageView ivMemberSettingPin;

  @NonNull
  public final LinearLayout llMemberSettingFun2;

  @NonNull
  public final LinearLayout llMemberSettingFun3;

  @NonNull
  public final LinearLayout llMemberSettingFun4;

  @NonNull
  public final LinearLayout llMemberSettingInfo;

  @NonNull
  public final LinearLayout llMemberSettingOptions;

  @NonNull
  public final RelativeLayout rlMemberSettingCamera;

  @NonNull
  public final RelativeLayout rlMemberSettingMic;

  @NonNull
  public final RelativeLayout rlMemberSettingPin;

  @NonNull
  public final RelativeLayout rlMemberSettingRename;

  @NonNull
  public final ScrollView svMemberSettingOptions;

  @NonNull
  public final TextView tvMemberSettingAvatar;

  @NonNull
  public final TextView tvMemberSettingCamera;

  @NonNull
  public final TextView tvMemberSettingCancel;

  @NonNull
  public final TextView tvMemberSettingMic;

  @NonNull
  public final TextView tvMemberSettingName;

  @NonNull
  public final TextView tvMemberSettingPin;

  @NonNull
  public final TextView tvMemberSettingRename;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor only stores the references.
   */
  private FcrMembersSettingToSelfFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FcrCardCoHostViewBinding cardCoHost, @NonNull FcrCardHostViewBinding cardHost,
      @NonNull CardView cvMemberMenuContent, @NonNull CardView cvMemberSettingAvatar,
      @NonNull CardView cvMemberSettingWindow, @NonNull ImageView ivMemberSettingAvatar,
      @NonNull ImageView ivMemberSettingCamera, @NonNull ImageView ivMemberSettingMic,
      @NonNull ImageView ivMemberSettingPin, @NonNull LinearLayout llMemberSettingFun2,
      @NonNull LinearLayout llMemberSettingFun3, @NonNull LinearLayout llMemberSettingFun4,
      @NonNull LinearLayout llMemberSettingInfo, @NonNull LinearLayout llMemberSettingOptions,
      @NonNull RelativeLayout rlMemberSettingCamera, @NonNull RelativeLayout rlMemberSettingMic,
      @NonNull RelativeLayout rlMemberSettingPin, @NonNull RelativeLayout rlMemberSettingRename,
      @NonNull ScrollView svMemberSettingOptions, @NonNull TextView tvMemberSettingAvatar,
      @NonNull TextView tvMemberSettingCamera, @NonNull TextView tvMemberSettingCancel,
      @NonNull TextView tvMemberSettingMic, @NonNull TextView tvMemberSettingName,
      @NonNull TextView tvMemberSettingPin, @NonNull TextView tvMemberSettingRename) {
    this.rootView = rootView;
    this.cardCoHost = cardCoHost;
    this.cardHost = cardHost;
    this.cvMemberMenuContent = cvMemberMenuContent;
    this.cvMemberSettingAvatar = cvMemberSettingAvatar;
    this.cvMemberSettingWindow = cvMemberSettingWindow;
    this.ivMemberSettingAvatar = ivMemberSettingAvatar;
    this.ivMemberSettingCamera = ivMemberSettingCamera;
    this.ivMemberSettingMic = ivMemberSettingMic;
    this.ivMemberSettingPin = ivMemberSettingPin;
    this.llMemberSettingFun2 = llMemberSettingFun2;
    this.llMemberSettingFun3 = llMemberSettingFun3;
    this.llMemberSettingFun4 = llMemberSettingFun4;
    this.llMemberSettingInfo = llMemberSettingInfo;
    this.llMemberSettingOptions = llMemberSettingOptions;
    this.rlMemberSettingCamera = rlMemberSettingCamera;
    this.rlMemberSettingMic = rlMemberSettingMic;
    this.rlMemberSettingPin = rlMemberSettingPin;
    this.rlMemberSettingRename = rlMemberSettingRename;
    this.svMemberSettingOptions = svMemberSettingOptions;
    this.tvMemberSettingAvatar = tvMemberSettingAvatar;
    this.tvMemberSettingCamera = tvMemberSettingCamera;
    this.tvMemberSettingCancel = tvMemberSettingCancel;
    this.tvMemberSettingMic = tvMemberSettingMic;
    this.tvMemberSettingName = tvMemberSettingName;
    this.tvMemberSettingPin = tvMemberSettingPin;
    this.tvMemberSettingRename = tvMemberSettingRename;
  }

  /**
   * Returns the view given to bind; when inflate was called with attachToParent false, the caller
   * still has to add this view to a hierarchy.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has nothing to build layout params from, so the root's layout_*
   * attributes are not applied until the view is added somewhere.
   */
  @NonNull
  public static FcrMembersSettingToSelfFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMembersSettingToSelfFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToRoot false. Passing parent still lets it build layout
    // params for the root, and attaching by hand afterwards keeps root as the layout's own root
    // view, which bind needs; with attachToRoot true, inflate would return parent instead.
    View root = inflater.inflate(R.layout.fcr_members_setting_to_self_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order of the fields and stop at the first miss, so the exception names one
   * id even when several are absent; rootView must carry all 26 ids beneath it.
   */
  @NonNull
  public static FcrMembersSettingToSelfFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so after any break it still holds the id that was not
    // found, and the code after the block reads it to build the message.
    missingId: {
      id = R.id.card_co_host;
      View cardCoHost = ViewBindings.findChildViewById(rootView, id);
      if (cardCoHost == null) {
        break missingId;
      }
      // Bound as soon as it is found, so the nested layout is handled before the remaining ids
      // here are checked.
      FcrCardCoHostViewBinding cardCoHostBinding = FcrCardCoHostViewBinding.bind(cardCoHost);

      id = R.id.card_host;
      View cardHost = ViewBindings.findChildViewById(rootView, id);
      if (cardHost == null) {
        break missingId;
      }
      FcrCardHostViewBinding cardHostBinding = FcrCardHostViewBinding.bind(cardHost);

      id = R.id.cv_member_menu_content;
      // findChildViewById returns whatever type the assignment asks for, so if the layout declares
      // this id with a class that is not a CardView, the assignment throws ClassCastException
      // rather than breaking out.
      CardView cvMemberMenuContent = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberMenuContent == null) {
        break missingId;
      }

      id = R.id.cv_member_setting_avatar;
      CardView cvMemberSettingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberSettingAvatar == null) {
        break missingId;
      }

      id = R.id.cv_member_setting_window;
      CardView cvMemberSettingWindow = ViewBindings.findChildViewById(rootView, id);
      if (cvMemberSettingWindow == null) {
        break missingId;
      }

      id = R.id.iv_member_setting_avatar;
      ImageView ivMemberSettingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberSettingAvatar == null) {
        break missingId;
      }

      id = R.id.iv_member_setting_camera;
      ImageView ivMemberSettingCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberSettingCamera == null) {
        break missingId;
      }

      id = R.id.iv_member_setting_mic;
      ImageView ivMemberSettingMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberSettingMic == null) {
        break missingId;
      }

      id = R.id.iv_member_setting_pin;
      ImageView ivMemberSettingPin = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberSettingPin == null) {
        break missingId;
      }

      id = R.id.ll_member_setting_fun2;
      LinearLayout llMemberSettingFun2 = ViewBindings.findChildViewById(rootView, id);
      if (llMemberSettingFun2 == null) {
        break missingId;
      }

      id = R.id.ll_member_setting_fun3;
      LinearLayout llMemberSettingFun3 = ViewBindings.findChildViewById(rootView, id);
      if (llMemberSettingFun3 == null) {
        break missingId;
      }

      id = R.id.ll_member_setting_fun4;
      LinearLayout llMemberSettingFun4 = ViewBindings.findChildViewById(rootView, id);
      if (llMemberSettingFun4 == null) {
        break missingId;
      }

      id = R.id.ll_member_setting_info;
      LinearLayout llMemberSettingInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMemberSettingInfo == null) {
        break missingId;
      }

      id = R.id.ll_member_setting_options;
      LinearLayout llMemberSettingOptions = ViewBindings.findChildViewById(rootView, id);
      if (llMemberSettingOptions == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_camera;
      RelativeLayout rlMemberSettingCamera = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingCamera == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_mic;
      RelativeLayout rlMemberSettingMic = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingMic == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_pin;
      RelativeLayout rlMemberSettingPin = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingPin == null) {
        break missingId;
      }

      id = R.id.rl_member_setting_rename;
      RelativeLayout rlMemberSettingRename = ViewBindings.findChildViewById(rootView, id);
      if (rlMemberSettingRename == null) {
        break missingId;
      }

      id = R.id.sv_member_setting_options;
      ScrollView svMemberSettingOptions = ViewBindings.findChildViewById(rootView, id);
      if (svMemberSettingOptions == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_avatar;
      TextView tvMemberSettingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingAvatar == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_camera;
      TextView tvMemberSettingCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingCamera == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_cancel;
      TextView tvMemberSettingCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingCancel == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_mic;
      TextView tvMemberSettingMic = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingMic == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_name;
      TextView tvMemberSettingName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingName == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_pin;
      TextView tvMemberSettingPin = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingPin == null) {
        break missingId;
      }

      id = R.id.tv_member_setting_rename;
      TextView tvMemberSettingRename = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSettingRename == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null; the cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new FcrMembersSettingToSelfFragmentBinding((FrameLayout) rootView, cardCoHostBinding,
          cardHostBinding, cvMemberMenuContent, cvMemberSettingAvatar, cvMemberSettingWindow,
          ivMemberSettingAvatar, ivMemberSettingCamera, ivMemberSettingMic, ivMemberSettingPin,
          llMemberSettingFun2, llMemberSettingFun3, llMemberSettingFun4, llMemberSettingInfo,
          llMemberSettingOptions, rlMemberSettingCamera, rlMemberSettingMic, rlMemberSettingPin,
          rlMemberSettingRename, svMemberSettingOptions, tvMemberSettingAvatar,
          tvMemberSettingCamera, tvMemberSettingCancel, tvMemberSettingMic, tvMemberSettingName,
          tvMemberSettingPin, tvMemberSettingRename);
    }
    // Reached only through a break. Example: if card_co_host and card_host are found but
    // cv_member_menu_content is not, id was last set to R.id.cv_member_menu_content.
    // getResourceName turns it into its package:id/cv_member_menu_content form, and that text is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
