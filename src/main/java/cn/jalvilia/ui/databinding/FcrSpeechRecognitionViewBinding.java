/*
 * Wraps a layout whose root is a LinearLayout holding twelve CardView children and hands callers
 * typed, non-null references to each of them. Both inflate overloads end in bind, and bind can
 * also be called on a view that was already inflated. bind looks up every child by id and either
 * builds the instance through the private constructor or throws, naming the first id it could not
 * find. All fields are final and set once, so a binding never holds a null child.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrSpeechRecognitionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView vLine1;

  @NonNull
  public final CardView vLine10;

  @NonNull
  public final CardView vLine11;

  @NonNull
  public final CardView vLine12;

  @NonNull
  public final CardView vLine2;

  @NonNull
  public final CardView vLine3;

  @NonNull
  public final CardView vLine4;

  @NonNull
  public final CardView vLine5;

  @NonNull
  public final CardView vLine6;

  @NonNull
  public final CardView vLine7;

  @NonNull
  public final CardView vLine8;

  @NonNull
  public final CardView vLine9;

  /**
   * Private, so bind is the only way to build an instance, and every argument reaching here has
   * already passed a null check.
   */
  private FcrSpeechRecognitionViewBinding(@NonNull LinearLayout rootView, @NonNull CardView vLine1,
      @NonNull CardView vLine10, @NonNull CardView vLine11, @NonNull CardView vLine12,
      @NonNull CardView vLine2, @NonNull CardView vLine3, @NonNull CardView vLine4,
      @NonNull CardView vLine5, @NonNull CardView vLine6, @NonNull CardView vLine7,
      @NonNull CardView vLine8, @NonNull CardView vLine9) {
    this.rootView = rootView;
    this.vLine1 = vLine1;
    this.vLine10 = vLine10;
    this.vLine11 = vLine11;
    this.vLine12 = vLine12;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
    this.vLine4 = vLine4;
    this.vLine5 = vLine5;
    this.vLine6 = vLine6;
    this.vLine7 = vLine7;
    this.vLine8 = vLine8;
    this.vLine9 = vLine9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrSpeechRecognitionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no layout params from a parent and is
    // left detached, for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrSpeechRecognitionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. A non-null parent still supplies layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fcr_speech_recognition_view, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run against the inflated root, not the parent, so only views inside this layout are
    // found.
    return bind(root);
  }

  @NonNull
  public static FcrSpeechRecognitionViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the first one that
    // failed. For example, if v_line10 is absent, id ends as R.id.v_line10 and the checks for
    // v_line11 onward never run.
    missingId: {
      id = R.id.v_line1;
      CardView vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line10;
      CardView vLine10 = ViewBindings.findChildViewById(rootView, id);
      if (vLine10 == null) {
        break missingId;
      }

      id = R.id.v_line11;
      CardView vLine11 = ViewBindings.findChildViewById(rootView, id);
      if (vLine11 == null) {
        break missingId;
      }

      id = R.id.v_line12;
      CardView vLine12 = ViewBindings.findChildViewById(rootView, id);
      if (vLine12 == null) {
        break missingId;
      }

      id = R.id.v_line2;
      CardView vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.v_line3;
      CardView vLine3 = ViewBindings.findChildViewById(rootView, id);
      if (vLine3 == null) {
        break missingId;
      }

      id = R.id.v_line4;
      CardView vLine4 = ViewBindings.findChildViewById(rootView, id);
      if (vLine4 == null) {
        break missingId;
      }

      id = R.id.v_line5;
      CardView vLine5 = ViewBindings.findChildViewById(rootView, id);
      if (vLine5 == null) {
        break missingId;
      }

      id = R.id.v_line6;
      CardView vLine6 = ViewBindings.findChildViewById(rootView, id);
      if (vLine6 == null) {
        break missingId;
      }

      id = R.id.v_line7;
      CardView vLine7 = ViewBindings.findChildViewById(rootView, id);
      if (vLine7 == null) {
        break missingId;
      }

      id = R.id.v_line8;
      CardView vLine8 = ViewBindings.findChildViewById(rootView, id);
      if (vLine8 == null) {
        break missingId;
      }

      id = R.id.v_line9;
      CardView vLine9 = ViewBindings.findChildViewById(rootView, id);
      if (vLine9 == null) {
        break missingId;
      }

      // This cast needs the root to be a LinearLayout. Binding a view of another type throws
      // ClassCastException here.
      return new FcrSpeechRecognitionViewBinding((LinearLayout) rootView, vLine1, vLine10, vLine11,
          vLine12, vLine2, vLine3, vLine4, vLine5, vLine6, vLine7, vLine8, vLine9);
    }
    // The numeric id is turned into its resource name so the exception message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
