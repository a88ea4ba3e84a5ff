/*
 * Binds fcr_web_widget_component, whose content is inflated straight into a caller-supplied parent
 * rather than under a root of its own. inflate adds the layout to parent and then binds parent
 * itself. getRoot therefore returns that parent, and web_view is searched for beneath it.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

public final class FcrWebWidgetComponentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * web 内容
   */
  @NonNull
  public final WebView webView;

  private FcrWebWidgetComponentBinding(@NonNull View rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebWidgetComponentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected explicitly
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated content to
    // parent, which is why parent rather than the returned view is bound next.
    inflater.inflate(R.layout.fcr_web_widget_component, parent);
    return bind(parent);
  }

  @NonNull
  public static FcrWebWidgetComponentBinding bind(@NonNull View rootView) {
    int id = R.id.web_view;
    WebView webView = ViewBindings.findChildViewById(rootView, id);
    if (webView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // rootView is kept as a plain View with no cast, since it can be any container the caller
    // supplied.
    return new FcrWebWidgetComponentBinding(rootView, webView);
  }
}
