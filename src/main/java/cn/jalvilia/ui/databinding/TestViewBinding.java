/*
 * Binds ten views of the test_view layout under a ConstraintLayout root. Both inflate overloads
 * inflate without attaching, optionally add the root to the given parent, and hand it to bind.
 * bind looks up each id in a fixed order and builds the instance only if none is missing;
 * otherwise it throws with the resource name of the first absent id. Fields are final and non-null
 * once an instance exists.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class TestViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * element1 to element3 are typed as plain View, so the layout may put any widget at element_1 to
   * element_3 without bind failing.
   */
  @NonNull
  public final View element1;

  @NonNull
  public final View element2;

  @NonNull
  public final View element3;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  /**
   * Space is checked like every other view: a layout without spacer3 fails binding even though the
   * field is only a spacer.
   */
  @NonNull
  public final Space spacer3;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  /**
   * Only bind calls this, after all ten lookups succeed. The three View parameters, the three
   * ImageView parameters and the three TextView parameters each share a type, so arguments out of
   * order within a group would still compile.
   */
  private TestViewBinding(@NonNull ConstraintLayout rootView, @NonNull View element1,
      @NonNull View element2, @NonNull View element3, @NonNull ImageView image1,
      @NonNull ImageView image2, @NonNull ImageView image3, @NonNull Space spacer3,
      @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView text3) {
    this.rootView = rootView;
    this.element1 = element1;
    this.element2 = element2;
    this.element3 = element3;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.spacer3 = spacer3;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is neither attached nor given LayoutParams by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.test_view, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // The layout ids element_1 to element_3 carry an underscore that the field names drop; the
      // image, spacer and text ids match their fields directly. Order matters for the error: with
      // element_2 and text1 both missing, element_2 is reported.
      id = R.id.element_1;
      View element1 = ViewBindings.findChildViewById(rootView, id);
      if (element1 == null) {
        break missingId;
      }

      id = R.id.element_2;
      View element2 = ViewBindings.findChildViewById(rootView, id);
      if (element2 == null) {
        break missingId;
      }

      id = R.id.element_3;
      View element3 = ViewBindings.findChildViewById(rootView, id);
      if (element3 == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.spacer3;
      Space spacer3 = ViewBindings.findChildViewById(rootView, id);
      if (spacer3 == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      return new TestViewBinding((ConstraintLayout) rootView, element1, element2, element3, image1,
          image2, image3, spacer3, text1, text2, text3);
    }
    // For a missing spacer3, the message ends with its resource name in package:id/spacer3 form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
