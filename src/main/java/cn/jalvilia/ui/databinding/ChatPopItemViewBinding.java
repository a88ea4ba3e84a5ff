/*
 * Binds chat_pop_item_view, a LinearLayout holding one icon and one text view, to typed fields.
 * inflate builds the tree detached, optionally adds it to the parent, then hands it to bind. bind
 * resolves each child id and constructs the binding only once both views are present.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class ChatPopItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPopIcon;

  @NonNull
  public final TextView tvPopTxt;

  private ChatPopItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPopIcon,
      @NonNull TextView tvPopTxt) {
    this.rootView = rootView;
    this.ivPopIcon = ivPopIcon;
    this.tvPopTxt = tvPopTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatPopItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatPopItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards means parent only supplies
    // layout params here. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.chat_pop_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatPopItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_pop_icon;
      // findChildViewById searches the root's children, so a match on the root view itself is not
      // counted.
      ImageView ivPopIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPopIcon == null) {
        break missingId;
      }

      id = R.id.tv_pop_txt;
      TextView tvPopTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvPopTxt == null) {
        break missingId;
      }

      return new ChatPopItemViewBinding((LinearLayout) rootView, ivPopIcon, tvPopTxt);
    }
    // Reached only through a break, with id still holding the one that failed. For example, it
    // holds tv_pop_txt when the icon was found but the text was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
