/*
 * Binds the request component layout to typed final fields: a ConstraintLayout with title and
 * content texts, two FcrUIButton buttons and a centre Guideline. Both inflate overloads end in
 * bind. The id lookups and the failure on a missing child therefore behave the same whether the
 * caller inflates here or passes an existing view.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUIButton;

public final class FcrAudioVideoRequestComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrUIButton btnFirst;

  @NonNull
  public final FcrUIButton btnSecond;

  /**
   * A Guideline is a layout helper view, but bind still requires it, so removing it from the
   * layout makes bind throw.
   */
  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private FcrAudioVideoRequestComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrUIButton btnFirst, @NonNull FcrUIButton btnSecond,
      @NonNull Guideline centerGuideline, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnFirst = btnFirst;
    this.btnSecond = btnSecond;
    this.centerGuideline = centerGuideline;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrAudioVideoRequestComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrAudioVideoRequestComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; the boolean only decides whether addView runs
    // afterwards, and true with a null parent fails there.
    View root = inflater.inflate(R.layout.fcr_audio_video_request_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrAudioVideoRequestComponentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: btn_first, btn_second, centerGuideline, tv_content, tv_title. A
    // null result breaks out with id still set to that lookup, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.btn_first;
      FcrUIButton btnFirst = ViewBindings.findChildViewById(rootView, id);
      if (btnFirst == null) {
        break missingId;
      }

      id = R.id.btn_second;
      FcrUIButton btnSecond = ViewBindings.findChildViewById(rootView, id);
      if (btnSecond == null) {
        break missingId;
      }

      id = R.id.centerGuideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast requires the root view to be a
      // ConstraintLayout.
      return new FcrAudioVideoRequestComponentBinding((ConstraintLayout) rootView, btnFirst,
          btnSecond, centerGuideline, tvContent, tvTitle);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // NullPointerException message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
