/*
 * Binds fcr_webinar_status_bar_land, a LinearLayout root holding an end-meeting frame, a tab strip
 * and a title component. The tab strip is cn.jalvilia.webinar.widget.TabLayout, not the Material
 * TabLayout used in FcrWebinarHostMemberFragmentBinding. bind resolves three IDs in order and
 * either builds the binding or throws, naming the first ID that is missing.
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
import cn.jalvilia.webinar.component.FcrWebinarTitleComponent;
import cn.jalvilia.webinar.widget.TabLayout;

public final class FcrWebinarStatusBarLandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flEndMeeting;

  /**
   * Typed as the webinar widget TabLayout, so the layout must declare that class under tab_layout.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FcrWebinarTitleComponent webinarTitle;

  private FcrWebinarStatusBarLandBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flEndMeeting, @NonNull TabLayout tabLayout,
      @NonNull FcrWebinarTitleComponent webinarTitle) {
    this.rootView = rootView;
    this.flEndMeeting = flEndMeeting;
    this.tabLayout = tabLayout;
    this.webinarTitle = webinarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarStatusBarLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller is responsible for adding the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarStatusBarLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so a supplied parent supplies layout params only. Attaching is
    // done once by the addView below.
    View root = inflater.inflate(R.layout.fcr_webinar_status_bar_land, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrWebinarStatusBarLandBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Lookups stop at the first null. If fl_end_meeting is missing, tab_layout and webinar_title
    // are never checked.
    missingId: {
      id = R.id.fl_end_meeting;
      FrameLayout flEndMeeting = ViewBindings.findChildViewById(rootView, id);
      if (flEndMeeting == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // A Material TabLayout under this ID would fail with ClassCastException on assignment.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.webinar_title;
      FcrWebinarTitleComponent webinarTitle = ViewBindings.findChildViewById(rootView, id);
      if (webinarTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FcrWebinarStatusBarLandBinding((LinearLayout) rootView, flEndMeeting, tabLayout,
          webinarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
