/*
 * Binds the speaker gallery panel, whose FrameLayout root also serves as flFloatingLayout and
 * contains a loading toast view and a floating speaker component. bind looks up the two children
 * by ID in order and takes the third field straight from the root; if either child is absent it
 * throws with that child's resource name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrLoadingToastView;
import cn.jalvilia.video.component.FcrRoomSpeakerFloatingComponent;

public final class FcrRoomSpeakerPanelGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FcrLoadingToastView fcrLoadingView;

  @NonNull
  public final FcrRoomSpeakerFloatingComponent fcrSpeakFloating;

  /**
   * Holds the same reference as rootView.
   */
  @NonNull
  public final FrameLayout flFloatingLayout;

  private FcrRoomSpeakerPanelGalleryBinding(@NonNull FrameLayout rootView,
      @NonNull FcrLoadingToastView fcrLoadingView,
      @NonNull FcrRoomSpeakerFloatingComponent fcrSpeakFloating,
      @NonNull FrameLayout flFloatingLayout) {
    this.rootView = rootView;
    this.fcrLoadingView = fcrLoadingView;
    this.fcrSpeakFloating = fcrSpeakFloating;
    this.flFloatingLayout = flFloatingLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomSpeakerPanelGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomSpeakerPanelGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards when asked, so bind always runs on
    // the new root; a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.fcr_room_speaker_panel_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomSpeakerPanelGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Only the two child lookups can fail, and id names whichever one missed first: if
    // fcr_loading_view is absent, fcr_speak_floating is not searched.
    missingId: {
      id = R.id.fcr_loading_view;
      FcrLoadingToastView fcrLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (fcrLoadingView == null) {
        break missingId;
      }

      id = R.id.fcr_speak_floating;
      FcrRoomSpeakerFloatingComponent fcrSpeakFloating = ViewBindings.findChildViewById(rootView, id);
      if (fcrSpeakFloating == null) {
        break missingId;
      }

      // Taken from the root directly because findChildViewById searches only descendants and would
      // not match rootView itself; a non-FrameLayout root throws ClassCastException here.
      FrameLayout flFloatingLayout = (FrameLayout) rootView;

      return new FcrRoomSpeakerPanelGalleryBinding((FrameLayout) rootView, fcrLoadingView,
          fcrSpeakFloating, flFloatingLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
