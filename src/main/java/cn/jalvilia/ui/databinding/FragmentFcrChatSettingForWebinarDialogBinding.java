/*
 * Binds the fragment_fcr_chat_setting_for_webinar_dialog layout to final fields for a dialog
 * fragment that holds the webinar chat settings.
 * inflate builds the layout and hands its root to bind; bind looks up every required view by ID and
 * throws with the first missing ID's name.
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

import cn.jalvilia.chat.component.FcrWebinarChatSettingComponent;
import cn.jalvilia.ui.R;

/**
 * Holds the root FrameLayout of the webinar settings dialog and its settings component, typed
 * FcrWebinarChatSettingComponent though the field and ID carry the plain chat-setting name.
 */
public final class FragmentFcrChatSettingForWebinarDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FcrWebinarChatSettingComponent fcrChatSettingComponent;

  private FragmentFcrChatSettingForWebinarDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FcrWebinarChatSettingComponent fcrChatSettingComponent) {
    this.rootView = rootView;
    this.fcrChatSettingComponent = fcrChatSettingComponent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFcrChatSettingForWebinarDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attach; the root is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFcrChatSettingForWebinarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the root by hand keeps root as the layout's own root view, which is
    // what bind expects; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_fcr_chat_setting_for_webinar_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFcrChatSettingForWebinarDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The plain chat settings layout uses the same ID constant, and the lookup is scoped to this
      // rootView's children; the found view is assigned as FcrWebinarChatSettingComponent, so a
      // view of another type under this ID fails with ClassCastException.
      id = R.id.fcr_chat_setting_component;
      FcrWebinarChatSettingComponent fcrChatSettingComponent = ViewBindings.findChildViewById(rootView, id);
      if (fcrChatSettingComponent == null) {
        break missingId;
      }

      return new FragmentFcrChatSettingForWebinarDialogBinding((FrameLayout) rootView,
          fcrChatSettingComponent);
    }
    // getResourceName gives the full package:type/entry name, so the message shows which ID was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
