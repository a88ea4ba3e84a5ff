/*
 * Binds the fragment_fcr_chat_dialog layout (the chat screen and the tablet chat panel) to final
 * fields: title, settings and close buttons, room tabs, the message pager, the member list frame
 * and the input bar. bind looks up every required view by ID and throws with the first missing
 * ID's name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import cn.jalvilia.chat.component.FcrChatMsgSendComponent;
import cn.jalvilia.ui.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds the chat dialog's ConstraintLayout root and seven child views, all final and set once by
 * the private constructor that only bind calls. Both inflate overloads lead to bind, which walks
 * the IDs from tv_chat_title to fcr_chat_send_component and returns only when every one resolves.
 * The tabs, pager and send component are stored as found; nothing here links the tab layout to the
 * pager.
 */
public final class FragmentFcrChatDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvChatTitle;

  @NonNull
  public final ImageView ivChatSetting;

  @NonNull
  public final ImageView ivChatClose;

  @NonNull
  public final TabLayout tlChatTabLayout;

  @NonNull
  public final ViewPager2 vpChatMsg;

  @NonNull
  public final FrameLayout flChatMemberList;

  @NonNull
  public final FcrChatMsgSendComponent fcrChatSendComponent;

  private FragmentFcrChatDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvChatTitle,
      @NonNull ImageView ivChatSetting,
      @NonNull ImageView ivChatClose,
      @NonNull TabLayout tlChatTabLayout,
      @NonNull ViewPager2 vpChatMsg,
      @NonNull FrameLayout flChatMemberList,
      @NonNull FcrChatMsgSendComponent fcrChatSendComponent) {
    this.rootView = rootView;
    this.tvChatTitle = tvChatTitle;
    this.ivChatSetting = ivChatSetting;
    this.ivChatClose = ivChatClose;
    this.tlChatTabLayout = tlChatTabLayout;
    this.vpChatMsg = vpChatMsg;
    this.flChatMemberList = flChatMemberList;
    this.fcrChatSendComponent = fcrChatSendComponent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFcrChatDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static FragmentFcrChatDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the ConstraintLayout root itself, which bind casts, while passing
    // parent still lets the root's layout_ attributes resolve.
    View root = inflater.inflate(R.layout.fragment_fcr_chat_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view inflated elsewhere too, as long as its root is a ConstraintLayout and its
   * descendants carry all seven IDs.
   */
  @NonNull
  public static FragmentFcrChatDialogBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it holds the first ID whose view was not
    // found.
    int id;
    missingId: {
      id = R.id.tv_chat_title;
      TextView tvChatTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChatTitle == null) {
        break missingId;
      }

      id = R.id.iv_chat_setting;
      ImageView ivChatSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivChatSetting == null) {
        break missingId;
      }

      id = R.id.iv_chat_close;
      ImageView ivChatClose = ViewBindings.findChildViewById(rootView, id);
      if (ivChatClose == null) {
        break missingId;
      }

      id = R.id.tl_chat_tab_layout;
      TabLayout tlChatTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tlChatTabLayout == null) {
        break missingId;
      }

      id = R.id.vp_chat_msg;
      ViewPager2 vpChatMsg = ViewBindings.findChildViewById(rootView, id);
      if (vpChatMsg == null) {
        break missingId;
      }

      id = R.id.fl_chat_member_list;
      FrameLayout flChatMemberList = ViewBindings.findChildViewById(rootView, id);
      if (flChatMemberList == null) {
        break missingId;
      }

      id = R.id.fcr_chat_send_component;
      // A view under fcr_chat_send_component that is not an FcrChatMsgSendComponent throws
      // ClassCastException at this assignment, not the missing-ID exception.
      FcrChatMsgSendComponent fcrChatSendComponent = ViewBindings.findChildViewById(rootView, id);
      if (fcrChatSendComponent == null) {
        break missingId;
      }

      // Reached only when all seven views exist; a root of any type other than ConstraintLayout
      // throws ClassCastException at this cast.
      return new FragmentFcrChatDialogBinding((ConstraintLayout) rootView,
          tvChatTitle, ivChatSetting, ivChatClose, tlChatTabLayout, vpChatMsg, flChatMemberList, fcrChatSendComponent);
    }
    // Example: if vp_chat_msg is absent, the four lookups before it pass, id is R.id.vp_chat_msg
    // at the break, and the message names it; later IDs such as fl_chat_member_list are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
