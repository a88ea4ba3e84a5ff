/*
 * Wraps one inflated settings-screen layout and exposes its required child views as typed final
 * fields, so callers reach them without repeated lookups. Callers get an instance in one of two
 * ways. They call inflate, which builds the view tree from the layout resource and hands it to
 * bind, or they call bind directly on a tree that already exists. bind resolves every child by ID
 * before it constructs the object, so a returned binding never holds a null view. After
 * construction the instance only hands out references and keeps no other state.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.more.component.FcrAudioSettingsComponent;
import cn.jalvilia.component.more.component.FcrCommonSettingsComponent;
import cn.jalvilia.component.more.component.FcrLayoutSettingComponent;
import cn.jalvilia.component.more.component.FcrVideoSettingsComponent;
import cn.jalvilia.ui.R;

public final class FcrSettingOptionsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrAudioSettingsComponent audioSettings;

  @NonNull
  public final FcrCommonSettingsComponent commonSettings;

  @NonNull
  public final CardView cvAboutUs;

  @NonNull
  public final CardView cvSettingClose;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivSettingClose;

  @NonNull
  public final ImageView ivVersion;

  @NonNull
  public final FcrLayoutSettingComponent layoutSettings;

  @NonNull
  public final LinearLayout llMoreHostSettings;

  @NonNull
  public final RelativeLayout rlVersion;

  /**
   * Not looked up by ID: bind fills it by casting the root itself, so it always refers to the same
   * object as getRoot().
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvSettingMainTitle;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVersionInfo;

  @NonNull
  public final View vActionBg;

  @NonNull
  public final View vSettingBg;

  @NonNull
  public final FcrVideoSettingsComponent videoSettings;

  /**
   * Private so that every instance comes from bind, which has already checked that each argument
   * was found.
   */
  private FcrSettingOptionsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrAudioSettingsComponent audioSettings, @NonNull FcrCommonSettingsComponent commonSettings,
      @NonNull CardView cvAboutUs, @NonNull CardView cvSettingClose,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView ivSettingClose,
      @NonNull ImageView ivVersion, @NonNull FcrLayoutSettingComponent layoutSettings,
      @NonNull LinearLayout llMoreHostSettings, @NonNull RelativeLayout rlVersion,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvSettingMainTitle,
      @NonNull TextView tvVersion, @NonNull TextView tvVersionInfo, @NonNull View vActionBg,
      @NonNull View vSettingBg, @NonNull FcrVideoSettingsComponent videoSettings) {
    this.rootView = rootView;
    this.audioSettings = audioSettings;
    this.commonSettings = commonSettings;
    this.cvAboutUs = cvAboutUs;
    this.cvSettingClose = cvSettingClose;
    this.fragmentContainer = fragmentContainer;
    this.ivSettingClose = ivSettingClose;
    this.ivVersion = ivVersion;
    this.layoutSettings = layoutSettings;
    this.llMoreHostSettings = llMoreHostSettings;
    this.rlVersion = rlVersion;
    this.rootLayout = rootLayout;
    this.tvSettingMainTitle = tvSettingMainTitle;
    this.tvVersion = tvVersion;
    this.tvVersionInfo = tvVersionInfo;
    this.vActionBg = vActionBg;
    this.vSettingBg = vSettingBg;
    this.videoSettings = videoSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrSettingOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: no parent supplies layout parameters and nothing is attached, so the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSettingOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned View is the layout's
    // own root rather than the parent, while the parent still supplies layout parameters for that
    // root. Passing true here would return the parent, and bind would then run its lookups and
    // casts against the wrong view.
    View root = inflater.inflate(R.layout.fcr_setting_options_fragment, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrSettingOptionsFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; it is assigned before each search so that, on a
    // break, it names exactly the view that was not found.
    int id;
    // Any failed lookup breaks out of this labelled block to the shared error path below; only the
    // final return leaves it normally. Lookups run in field order and stop at the first miss, so
    // only that first missing ID is ever reported.
    missingId: {
      id = R.id.audio_settings;
      // ViewBindings.findChildViewById searches the descendants of rootView, and its result is
      // assigned to the declared type, so a view with this ID but of another class surfaces as a
      // ClassCastException rather than as a missing view.
      FcrAudioSettingsComponent audioSettings = ViewBindings.findChildViewById(rootView, id);
      if (audioSettings == null) {
        break missingId;
      }

      id = R.id.common_settings;
      FcrCommonSettingsComponent commonSettings = ViewBindings.findChildViewById(rootView, id);
      if (commonSettings == null) {
        break missingId;
      }

      id = R.id.cv_about_us;
      CardView cvAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (cvAboutUs == null) {
        break missingId;
      }

      id = R.id.cv_setting_close;
      CardView cvSettingClose = ViewBindings.findChildViewById(rootView, id);
      if (cvSettingClose == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_setting_close;
      ImageView ivSettingClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingClose == null) {
        break missingId;
      }

      id = R.id.iv_version;
      ImageView ivVersion = ViewBindings.findChildViewById(rootView, id);
      if (ivVersion == null) {
        break missingId;
      }

      id = R.id.layout_settings;
      FcrLayoutSettingComponent layoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettings == null) {
        break missingId;
      }

      id = R.id.ll_more_host_settings;
      LinearLayout llMoreHostSettings = ViewBindings.findChildViewById(rootView, id);
      if (llMoreHostSettings == null) {
        break missingId;
      }

      id = R.id.rl_version;
      RelativeLayout rlVersion = ViewBindings.findChildViewById(rootView, id);
      if (rlVersion == null) {
        break missingId;
      }

      // The root itself serves as this field, so no lookup is needed; the cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tv_setting_main_title;
      TextView tvSettingMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingMainTitle == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_version_info;
      TextView tvVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionInfo == null) {
        break missingId;
      }

      id = R.id.v_action_bg;
      View vActionBg = ViewBindings.findChildViewById(rootView, id);
      if (vActionBg == null) {
        break missingId;
      }

      id = R.id.v_setting_bg;
      View vSettingBg = ViewBindings.findChildViewById(rootView, id);
      if (vSettingBg == null) {
        break missingId;
      }

      id = R.id.video_settings;
      FcrVideoSettingsComponent videoSettings = ViewBindings.findChildViewById(rootView, id);
      if (videoSettings == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; the same root is passed twice, once as
      // rootView and once as rootLayout.
      return new FcrSettingOptionsFragmentBinding((ConstraintLayout) rootView, audioSettings,
          commonSettings, cvAboutUs, cvSettingClose, fragmentContainer, ivSettingClose, ivVersion,
          layoutSettings, llMoreHostSettings, rlVersion, rootLayout, tvSettingMainTitle, tvVersion,
          tvVersionInfo, vActionBg, vSettingBg, videoSettings);
    }
    // Turns the numeric ID into its resource name for the message. For example, if cv_about_us is
    // absent, id still holds R.id.cv_about_us because the three earlier lookups succeeded, and the
    // message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so code that wants to handle this
    // failure must catch that exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
