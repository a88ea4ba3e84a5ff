/*
 * Binds the fcr_connect_audio layout, whose ConstraintLayout root holds an ImageFilterView named
 * background and two ImageViews for local audio. inflate builds the tree and passes it to bind.
 * bind resolves the three children by id in a fixed order and either returns a fully filled
 * instance or throws, naming the first missing view.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrConnectAudioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView background;

  @NonNull
  public final ImageView ivLocalAudioBackground;

  @NonNull
  public final ImageView ivLocalAudioForeground;

  private FcrConnectAudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView background, @NonNull ImageView ivLocalAudioBackground,
      @NonNull ImageView ivLocalAudioForeground) {
    this.rootView = rootView;
    this.background = background;
    this.ivLocalAudioBackground = ivLocalAudioBackground;
    this.ivLocalAudioForeground = ivLocalAudioForeground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrConnectAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrConnectAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the root's LayoutParams come from it. Attaching is done below, so
    // root stays the inflated view, and parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fcr_connect_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrConnectAudioBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Checked first, then the two local-audio images. If both images are missing, the error
      // names iv_local_audio_background.
      id = R.id.background;
      ImageFilterView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.iv_local_audio_background;
      ImageView ivLocalAudioBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalAudioBackground == null) {
        break missingId;
      }

      id = R.id.iv_local_audio_foreground;
      ImageView ivLocalAudioForeground = ViewBindings.findChildViewById(rootView, id);
      if (ivLocalAudioForeground == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FcrConnectAudioBinding((ConstraintLayout) rootView, background,
          ivLocalAudioBackground, ivLocalAudioForeground);
    }
    // Only a break reaches here, with id set to the failed lookup. Its resource name becomes part
    // of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
