/*
 * Gives typed access to the views of the fcr_chat_welcome_message layout. Both inflate overloads
 * build the view tree from that layout and hand its root to bind. bind looks up the three required
 * children by id and wraps them, together with the root, in an immutable binding. A binding exists
 * only when every child was found, so its public fields are never null; bind throws rather than
 * returning a partial result.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

import com.google.android.material.textview.MaterialTextView;

public final class FcrChatWelcomeMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llWelcomeRoot;

  @NonNull
  public final MaterialTextView tvWelcomeContent;

  @NonNull
  public final MaterialTextView tvWelcomeTitle;

  private FcrChatWelcomeMessageBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llWelcomeRoot, @NonNull MaterialTextView tvWelcomeContent,
      @NonNull MaterialTextView tvWelcomeTitle) {
    this.rootView = rootView;
    this.llWelcomeRoot = llWelcomeRoot;
    this.tvWelcomeContent = tvWelcomeContent;
    this.tvWelcomeTitle = tvWelcomeTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatWelcomeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatWelcomeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout params that fit it.
    // Attaching is done separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fcr_chat_welcome_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatWelcomeMessageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the shared error path with id still
    // holding the id that was missing. For example, if tv_welcome_content is absent, the first
    // lookup passes and the exception names tv_welcome_content.
    missingId: {
      id = R.id.ll_welcome_root;
      LinearLayout llWelcomeRoot = ViewBindings.findChildViewById(rootView, id);
      if (llWelcomeRoot == null) {
        break missingId;
      }

      id = R.id.tv_welcome_content;
      MaterialTextView tvWelcomeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeContent == null) {
        break missingId;
      }

      id = R.id.tv_welcome_title;
      MaterialTextView tvWelcomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type fails here with a
      // ClassCastException.
      return new FcrChatWelcomeMessageBinding((FrameLayout) rootView, llWelcomeRoot,
          tvWelcomeContent, tvWelcomeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
