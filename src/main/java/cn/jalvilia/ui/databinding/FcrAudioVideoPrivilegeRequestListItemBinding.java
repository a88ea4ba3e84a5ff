/*
 * Binds the privilege request list item layout to typed final fields. The layout is a card holding
 * an avatar, a member name, a detail text, and approve and decline texts. Callers either inflate
 * the layout through one of the inflate methods or pass an already inflated view to bind. Both
 * paths end in bind, which looks up each child by id and fails on the first one missing. The
 * private constructor sets every field once, so an instance always holds the views found at bind
 * time.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrAvatarView;

import com.google.android.material.card.MaterialCardView;

public final class FcrAudioVideoPrivilegeRequestListItemBinding implements ViewBinding {
  /**
   * The card root returned by getRoot. bind casts the given view to MaterialCardView, so a layout
   * whose root is another type fails there with ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView approve;

  @NonNull
  public final TextView decline;

  @NonNull
  public final TextView detail;

  @NonNull
  public final FcrAvatarView fcrAvatarView;

  @NonNull
  public final TextView tvMemberName;

  private FcrAudioVideoPrivilegeRequestListItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView approve, @NonNull TextView decline, @NonNull TextView detail,
      @NonNull FcrAvatarView fcrAvatarView, @NonNull TextView tvMemberName) {
    this.rootView = rootView;
    this.approve = approve;
    this.decline = decline;
    this.detail = detail;
    this.fcrAvatarView = fcrAvatarView;
    this.tvMemberName = tvMemberName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrAudioVideoPrivilegeRequestListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrAudioVideoPrivilegeRequestListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false keeps the view
    // detached. Attaching happens only through the addView call below, so attachToParent true with
    // a null parent fails there.
    View root = inflater.inflate(R.layout.fcr_audio_video_privilege_request_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrAudioVideoPrivilegeRequestListItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so the exception below names the first missing view. With
    // approve present and decline absent, the block breaks at decline and the message carries
    // decline's full resource name, even if later views are also absent.
    missingId: {
      id = R.id.approve;
      TextView approve = ViewBindings.findChildViewById(rootView, id);
      if (approve == null) {
        break missingId;
      }

      id = R.id.decline;
      TextView decline = ViewBindings.findChildViewById(rootView, id);
      if (decline == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.fcr_avatar_view;
      FcrAvatarView fcrAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (fcrAvatarView == null) {
        break missingId;
      }

      id = R.id.tv_member_name;
      TextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberName == null) {
        break missingId;
      }

      return new FcrAudioVideoPrivilegeRequestListItemBinding((MaterialCardView) rootView, approve,
          decline, detail, fcrAvatarView, tvMemberName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
