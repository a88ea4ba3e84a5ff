/*
 * Binds the request fragment layout, whose ConstraintLayout root holds a single
 * FcrAudioVideoRequestComponent, so a fragment can reach that component through requestComponent.
 * As in the other bindings here, inflate builds the view and bind looks up the child and wraps it.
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

import cn.jalvilia.component.privilege.FcrAudioVideoRequestComponent;
import cn.jalvilia.ui.R;

public final class FcrAudioVideoRequestFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrAudioVideoRequestComponent requestComponent;

  private FcrAudioVideoRequestFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrAudioVideoRequestComponent requestComponent) {
    this.rootView = rootView;
    this.requestComponent = requestComponent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrAudioVideoRequestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrAudioVideoRequestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since attaching is done with parent.addView
    // after inflation.
    View root = inflater.inflate(R.layout.fcr_audio_video_request_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrAudioVideoRequestFragmentBinding bind(@NonNull View rootView) {
    int id;
    // With one required child, the labeled block either returns a binding or, when
    // request_component is absent below the root, falls through to throw a NullPointerException
    // naming it.
    missingId: {
      id = R.id.request_component;
      FcrAudioVideoRequestComponent requestComponent = ViewBindings.findChildViewById(rootView, id);
      if (requestComponent == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type fails here with
      // ClassCastException rather than the missing-view message.
      return new FcrAudioVideoRequestFragmentBinding((ConstraintLayout) rootView, requestComponent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
