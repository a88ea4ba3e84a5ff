/*
 * Binds the fcr_user_avatar_component layout to final fields for the user avatar: the letter
 * avatar and the image avatar, one shown at a time.
 * The layout is a merge: inflate adds its views to the given parent, and bind looks them up there.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrAvatarView;

import com.google.android.material.imageview.ShapeableImageView;

public final class FcrUserAvatarComponentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FcrAvatarView fcrAvatar;

  @NonNull
  public final ShapeableImageView fcrAvatarUrl;

  private FcrUserAvatarComponentBinding(@NonNull View rootView, @NonNull FcrAvatarView fcrAvatar,
      @NonNull ShapeableImageView fcrAvatarUrl) {
    this.rootView = rootView;
    this.fcrAvatar = fcrAvatar;
    this.fcrAvatarUrl = fcrAvatarUrl;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrUserAvatarComponentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.fcr_user_avatar_component, parent);
    return bind(parent);
  }

  @NonNull
  public static FcrUserAvatarComponentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fcr_avatar;
      FcrAvatarView fcrAvatar = ViewBindings.findChildViewById(rootView, id);
      if (fcrAvatar == null) {
        break missingId;
      }

      id = R.id.fcr_avatar_url;
      ShapeableImageView fcrAvatarUrl = ViewBindings.findChildViewById(rootView, id);
      if (fcrAvatarUrl == null) {
        break missingId;
      }

      return new FcrUserAvatarComponentBinding((View) rootView, fcrAvatar, fcrAvatarUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
