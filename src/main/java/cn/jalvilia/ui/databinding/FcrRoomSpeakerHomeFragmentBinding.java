/*
 * Binds the speaker home screen: a ConstraintLayout root holding a speaker window, a floating
 * speaker component and a watermark view. inflate builds the layout and optionally attaches it,
 * then bind resolves the three children by ID and stores them in final fields, so callers reach
 * them without further lookups. An instance exists only when every child was found; otherwise bind
 * throws instead of returning a partial binding.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.watermark.FcrWatermarkViewComponent;
import cn.jalvilia.ui.R;
import cn.jalvilia.video.component.FcrRoomSpeakerFloatingComponent;
import cn.jalvilia.video.component.FcrUIWindowComponent;

public final class FcrRoomSpeakerHomeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrUIWindowComponent fcrRoomSpeaker;

  @NonNull
  public final FcrRoomSpeakerFloatingComponent fcrRoomSpeakerFloating;

  @NonNull
  public final FcrWatermarkViewComponent watermarkSpeaker;

  private FcrRoomSpeakerHomeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrUIWindowComponent fcrRoomSpeaker,
      @NonNull FcrRoomSpeakerFloatingComponent fcrRoomSpeakerFloating,
      @NonNull FcrWatermarkViewComponent watermarkSpeaker) {
    this.rootView = rootView;
    this.fcrRoomSpeaker = fcrRoomSpeaker;
    this.fcrRoomSpeakerFloating = fcrRoomSpeakerFloating;
    this.watermarkSpeaker = watermarkSpeaker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrRoomSpeakerHomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, so the
    // caller must attach it to a container that supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrRoomSpeakerHomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind runs on the new root either way; a true flag with a
    // null parent fails in addView.
    View root = inflater.inflate(R.layout.fcr_room_speaker_home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrRoomSpeakerHomeFragmentBinding bind(@NonNull View rootView) {
    // id always holds the ID being searched, so any break leaves it at the first missing view.
    // Lookups run in this fixed order and stop at the first miss: if fcr_room_speaker is present
    // but fcr_room_speaker_floating is absent, watermark_speaker is never searched and the error
    // names fcr_room_speaker_floating.
    int id;
    missingId: {
      id = R.id.fcr_room_speaker;
      FcrUIWindowComponent fcrRoomSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (fcrRoomSpeaker == null) {
        break missingId;
      }

      id = R.id.fcr_room_speaker_floating;
      FcrRoomSpeakerFloatingComponent fcrRoomSpeakerFloating = ViewBindings.findChildViewById(rootView, id);
      if (fcrRoomSpeakerFloating == null) {
        break missingId;
      }

      id = R.id.watermark_speaker;
      FcrWatermarkViewComponent watermarkSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (watermarkSpeaker == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FcrRoomSpeakerHomeFragmentBinding((ConstraintLayout) rootView, fcrRoomSpeaker,
          fcrRoomSpeakerFloating, watermarkSpeaker);
    }
    // getResourceName returns the full "package:id/name" form, which makes up the end of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
