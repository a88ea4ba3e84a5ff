/*
 * Binds the two views of the fragment_title layout, a LinearLayout root holding btnGetTitle and
 * tvTitle. Either inflate overload ends in bind, which returns an instance only when both views
 * exist and otherwise throws naming the missing id.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FragmentTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGetTitle;

  @NonNull
  public final TextView tvTitle;

  private FragmentTitleBinding(@NonNull LinearLayout rootView, @NonNull Button btnGetTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGetTitle = btnGetTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies LayoutParams here. Attaching happens in the next step, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTitleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // These ids are already camelCase in the layout, so field and id names match directly. If
      // both views are absent, btnGetTitle is reported because it is checked first.
      id = R.id.btnGetTitle;
      Button btnGetTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnGetTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new FragmentTitleBinding((LinearLayout) rootView, btnGetTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
