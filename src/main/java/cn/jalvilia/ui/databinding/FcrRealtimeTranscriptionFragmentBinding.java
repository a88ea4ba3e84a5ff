/*
 * Holds typed references to the views of the fcr_realtime_transcription_fragment layout, so
 * callers can use them without repeated id lookups. Both inflate overloads inflate that layout and
 * hand the root to bind. bind finds each required child by id in a fixed order, wraps the v_empty
 * child in its own FcrMembersEmptyLayoutBinding, and passes everything to the private constructor.
 * Every reference is final and set once, so the binding stays tied to the view tree it was built
 * from. A missing child stops bind with a NullPointerException naming the first absent id.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.transcription.FcrSearchAndTurnerComponent;
import cn.jalvilia.component.transcription.FcrSpeechRecognitionView;
import cn.jalvilia.ui.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Instances come only
 * from inflate or bind, because the constructor is private.
 */
public final class FcrRealtimeTranscriptionFragmentBinding implements ViewBinding {
  /**
   * The inflated root. The same object is also exposed publicly as rootLayout and returned by
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomBar;

  @NonNull
  public final CardView cvRealtimeTranscriptionClose;

  @NonNull
  public final FrameLayout cvRealtimeTranscriptionControl;

  /**
   * Counterpart of cvRealtimeTranscriptionControl. bind fails if either id is missing, so both
   * must exist in the layout whatever the orientation.
   */
  @NonNull
  public final FrameLayout cvRealtimeTranscriptionControlLandscape;

  @NonNull
  public final CardView cvRealtimeTranscriptionSetting;

  @NonNull
  public final FcrSearchAndTurnerComponent fcrRealtimeTranscriptionSearch;

  /**
   * Second search component alongside fcrRealtimeTranscriptionSearch, and just as required by
   * bind.
   */
  @NonNull
  public final FcrSearchAndTurnerComponent fcrRealtimeTranscriptionSearchLandscape;

  @NonNull
  public final FcrSpeechRecognitionView fcrSrv;

  @NonNull
  public final ImageView ivRealtimeTranscriptionClose;

  @NonNull
  public final ImageView ivRealtimeTranscriptionSetting;

  @NonNull
  public final LinearLayout llRealtimeTranscriptionList;

  @NonNull
  public final LinearLayout llRealtimeTranscriptionNoRecord;

  /**
   * Not a looked-up child but the root view itself cast to ConstraintLayout, so it is the same
   * object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvRealtimeTranscription;

  @NonNull
  public final TextView tvRealtimeTranscriptionControl;

  @NonNull
  public final TextView tvRealtimeTranscriptionControlLandscape;

  @NonNull
  public final TextView tvRealtimeTranscriptionTitle;

  @NonNull
  public final View vActionBg;

  /**
   * A nested binding rather than a plain view, built by calling FcrMembersEmptyLayoutBinding.bind
   * on the v_empty child, so that child's own views are reached through this field.
   */
  @NonNull
  public final FcrMembersEmptyLayoutBinding vEmpty;

  @NonNull
  public final View vRealtimeTranscriptionBg;

  /**
   * Only stores the references and does no checks of its own. It is private so that every instance
   * is built by bind after all lookups have succeeded.
   */
  private FcrRealtimeTranscriptionFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottomBar, @NonNull CardView cvRealtimeTranscriptionClose,
      @NonNull FrameLayout cvRealtimeTranscriptionControl,
      @NonNull FrameLayout cvRealtimeTranscriptionControlLandscape,
      @NonNull CardView cvRealtimeTranscriptionSetting,
      @NonNull FcrSearchAndTurnerComponent fcrRealtimeTranscriptionSearch,
      @NonNull FcrSearchAndTurnerComponent fcrRealtimeTranscriptionSearchLandscape,
      @NonNull FcrSpeechRecognitionView fcrSrv, @NonNull ImageView ivRealtimeTranscriptionClose,
      @NonNull ImageView ivRealtimeTranscriptionSetting,
      @NonNull LinearLayout llRealtimeTranscriptionList,
      @NonNull LinearLayout llRealtimeTranscriptionNoRecord,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rvRealtimeTranscription,
      @NonNull TextView tvRealtimeTranscriptionControl,
      @NonNull TextView tvRealtimeTranscriptionControlLandscape,
      @NonNull TextView tvRealtimeTranscriptionTitle, @NonNull View vActionBg,
      @NonNull FcrMembersEmptyLayoutBinding vEmpty, @NonNull View vRealtimeTranscriptionBg) {
    this.rootView = rootView;
    this.clBottomBar = clBottomBar;
    this.cvRealtimeTranscriptionClose = cvRealtimeTranscriptionClose;
    this.cvRealtimeTranscriptionControl = cvRealtimeTranscriptionControl;
    this.cvRealtimeTranscriptionControlLandscape = cvRealtimeTranscriptionControlLandscape;
    this.cvRealtimeTranscriptionSetting = cvRealtimeTranscriptionSetting;
    this.fcrRealtimeTranscriptionSearch = fcrRealtimeTranscriptionSearch;
    this.fcrRealtimeTranscriptionSearchLandscape = fcrRealtimeTranscriptionSearchLandscape;
    this.fcrSrv = fcrSrv;
    this.ivRealtimeTranscriptionClose = ivRealtimeTranscriptionClose;
    this.ivRealtimeTranscriptionSetting = ivRealtimeTranscriptionSetting;
    this.llRealtimeTranscriptionList = llRealtimeTranscriptionList;
    this.llRealtimeTranscriptionNoRecord = llRealtimeTranscriptionNoRecord;
    this.rootLayout = rootLayout;
    this.rvRealtimeTranscription = rvRealtimeTranscription;
    this.tvRealtimeTranscriptionControl = tvRealtimeTranscriptionControl;
    this.tvRealtimeTranscriptionControlLandscape = tvRealtimeTranscriptionControlLandscape;
    this.tvRealtimeTranscriptionTitle = tvRealtimeTranscriptionTitle;
    this.vActionBg = vActionBg;
    this.vEmpty = vEmpty;
    this.vRealtimeTranscriptionBg = vRealtimeTranscriptionBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRealtimeTranscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and no container supplies its layout
    // params. The caller adds getRoot to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRealtimeTranscriptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent but false for attach, so the parent is only used to build layout params
    // for the root and attaching happens separately below. When attachToParent is true, parent
    // must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.fcr_realtime_transcription_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing child throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FcrRealtimeTranscriptionFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    // Each lookup stores its id in id before searching, so when a check breaks out, id still names
    // the view that was not found, and reaching the return means all were present. Example: if
    // cl_bottom_bar is found but cv_realtime_transcription_close is not, the second break leaves
    // id at R.id.cv_realtime_transcription_close and the message names that resource.
    missingId: {
      id = R.id.cl_bottom_bar;
      ConstraintLayout clBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (clBottomBar == null) {
        break missingId;
      }

      id = R.id.cv_realtime_transcription_close;
      CardView cvRealtimeTranscriptionClose = ViewBindings.findChildViewById(rootView, id);
      if (cvRealtimeTranscriptionClose == null) {
        break missingId;
      }

      id = R.id.cv_realtime_transcription_control;
      FrameLayout cvRealtimeTranscriptionControl = ViewBindings.findChildViewById(rootView, id);
      if (cvRealtimeTranscriptionControl == null) {
        break missingId;
      }

      id = R.id.cv_realtime_transcription_control_landscape;
      FrameLayout cvRealtimeTranscriptionControlLandscape = ViewBindings.findChildViewById(rootView, id);
      if (cvRealtimeTranscriptionControlLandscape == null) {
        break missingId;
      }

      id = R.id.cv_realtime_transcription_setting;
      CardView cvRealtimeTranscriptionSetting = ViewBindings.findChildViewById(rootView, id);
      if (cvRealtimeTranscriptionSetting == null) {
        break missingId;
      }

      id = R.id.fcr_realtime_transcription_search;
      FcrSearchAndTurnerComponent fcrRealtimeTranscriptionSearch = ViewBindings.findChildViewById(rootView, id);
      if (fcrRealtimeTranscriptionSearch == null) {
        break missingId;
      }

      id = R.id.fcr_realtime_transcription_search_landscape;
      FcrSearchAndTurnerComponent fcrRealtimeTranscriptionSearchLandscape = ViewBindings.findChildViewById(rootView, id);
      if (fcrRealtimeTranscriptionSearchLandscape == null) {
        break missingId;
      }

      id = R.id.fcr_srv;
      FcrSpeechRecognitionView fcrSrv = ViewBindings.findChildViewById(rootView, id);
      if (fcrSrv == null) {
        break missingId;
      }

      id = R.id.iv_realtime_transcription_close;
      ImageView ivRealtimeTranscriptionClose = ViewBindings.findChildViewById(rootView, id);
      if (ivRealtimeTranscriptionClose == null) {
        break missingId;
      }

      id = R.id.iv_realtime_transcription_setting;
      ImageView ivRealtimeTranscriptionSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivRealtimeTranscriptionSetting == null) {
        break missingId;
      }

      id = R.id.ll_realtime_transcription_list;
      LinearLayout llRealtimeTranscriptionList = ViewBindings.findChildViewById(rootView, id);
      if (llRealtimeTranscriptionList == null) {
        break missingId;
      }

      id = R.id.ll_realtime_transcription_no_record;
      LinearLayout llRealtimeTranscriptionNoRecord = ViewBindings.findChildViewById(rootView, id);
      if (llRealtimeTranscriptionNoRecord == null) {
        break missingId;
      }

      // The root itself, cast rather than searched for. A root that is not a ConstraintLayout
      // fails here with ClassCastException, and only after the lookups above have succeeded.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rv_realtime_transcription;
      RecyclerView rvRealtimeTranscription = ViewBindings.findChildViewById(rootView, id);
      if (rvRealtimeTranscription == null) {
        break missingId;
      }

      id = R.id.tv_realtime_transcription_control;
      TextView tvRealtimeTranscriptionControl = ViewBindings.findChildViewById(rootView, id);
      if (tvRealtimeTranscriptionControl == null) {
        break missingId;
      }

      id = R.id.tv_realtime_transcription_control_landscape;
      TextView tvRealtimeTranscriptionControlLandscape = ViewBindings.findChildViewById(rootView, id);
      if (tvRealtimeTranscriptionControlLandscape == null) {
        break missingId;
      }

      id = R.id.tv_realtime_transcription_title;
      TextView tvRealtimeTranscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRealtimeTranscriptionTitle == null) {
        break missingId;
      }

      id = R.id.v_action_bg;
      View vActionBg = ViewBindings.findChildViewById(rootView, id);
      if (vActionBg == null) {
        break missingId;
      }

      id = R.id.v_empty;
      // Looked up as a plain View, because it is only used to build the nested binding next.
      View vEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vEmpty == null) {
        break missingId;
      }
      // Binds the child's own views. Anything this call throws is not caught here and leaves bind
      // unchanged, bypassing the missing-id message below.
      FcrMembersEmptyLayoutBinding binding_vEmpty = FcrMembersEmptyLayoutBinding.bind(vEmpty);

      // Checked after the nested binding is built, so a missing v_realtime_transcription_bg is
      // reported only once v_empty's binding has succeeded.
      id = R.id.v_realtime_transcription_bg;
      View vRealtimeTranscriptionBg = ViewBindings.findChildViewById(rootView, id);
      if (vRealtimeTranscriptionBg == null) {
        break missingId;
      }

      // Casts rootView again for the root parameter, so the first argument and rootLayout are the
      // same object.
      return new FcrRealtimeTranscriptionFragmentBinding((ConstraintLayout) rootView, clBottomBar,
          cvRealtimeTranscriptionClose, cvRealtimeTranscriptionControl,
          cvRealtimeTranscriptionControlLandscape, cvRealtimeTranscriptionSetting,
          fcrRealtimeTranscriptionSearch, fcrRealtimeTranscriptionSearchLandscape, fcrSrv,
          ivRealtimeTranscriptionClose, ivRealtimeTranscriptionSetting, llRealtimeTranscriptionList,
          llRealtimeTranscriptionNoRecord, rootLayout, rvRealtimeTranscription,
          tvRealtimeTranscriptionControl, tvRealtimeTranscriptionControlLandscape,
          tvRealtimeTranscriptionTitle, vActionBg, binding_vEmpty, vRealtimeTranscriptionBg);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name,
    // in the package:type/entry form, for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need not declare it; inflate lets it pass through to its
    // own caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
