/*
 * Binds the four views of fcr_board_scene_downloading_layout: an icon, a progress bar and two text
 * views. Unlike bindings that create their own root, inflate adds the layout's contents straight
 * into the supplied parent and then binds against that parent. The parent therefore becomes the
 * binding's root and is what getRoot returns. bind stops at the first view it cannot find and
 * throws a NullPointerException naming that view's resource.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrBoardSceneDownloadingLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvDownloading;

  @NonNull
  public final TextView tvDownloadingProgress;

  private FcrBoardSceneDownloadingLayoutBinding(@NonNull View rootView, @NonNull ImageView ivIcon,
      @NonNull ProgressBar pbProgress, @NonNull TextView tvDownloading,
      @NonNull TextView tvDownloadingProgress) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.pbProgress = pbProgress;
    this.tvDownloading = tvDownloading;
    this.tvDownloadingProgress = tvDownloadingProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is mandatory here because the inflated views are attached into it and it serves as
   * the root.
   */
  @NonNull
  public static FcrBoardSceneDownloadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check turns a null parent into a NullPointerException with the message parent
    // before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent; its return value is ignored because
    // all lookups go through parent.
    inflater.inflate(R.layout.fcr_board_scene_downloading_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static FcrBoardSceneDownloadingLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tv_downloading;
      TextView tvDownloading = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloading == null) {
        break missingId;
      }

      id = R.id.tv_downloading_progress;
      TextView tvDownloadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadingProgress == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View type is accepted as long as it contains all four
      // ids.
      return new FcrBoardSceneDownloadingLayoutBinding(rootView, ivIcon, pbProgress,
          tvDownloading, tvDownloadingProgress);
    }
    // id still holds the identifier of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
