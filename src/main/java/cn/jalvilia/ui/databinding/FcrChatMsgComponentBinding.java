/*
 * Binds the fcr_chat_msg_component layout: a ConstraintLayout root with a message RecyclerView, a
 * send component, an included no-data layout and three unread indicators, each made of a
 * ConstraintLayout, an image and a text. bind looks up the twelve children in a fixed order and
 * stops at the first one absent, reporting its resource name. It wraps the no-data view in
 * FcrChatMsgItemNoDataBinding before going on. All fields are final and set once in the private
 * constructor, so a binding never holds a partial set of views.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.chat.component.FcrChatMsgSendComponent;
import cn.jalvilia.ui.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class FcrChatMsgComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The future, latest and past indicators share one pattern: a container, an image and a text
   * each, exposed as separate fields.
   */
  @NonNull
  public final ConstraintLayout clUnreadFuture;

  @NonNull
  public final ConstraintLayout clUnreadLatest;

  @NonNull
  public final ConstraintLayout clUnreadPast;

  @NonNull
  public final FcrChatMsgSendComponent fcrChatSendComponent;

  @NonNull
  public final ShapeableImageView ivUnreadFuture;

  @NonNull
  public final ShapeableImageView ivUnreadLatest;

  @NonNull
  public final ShapeableImageView ivUnreadPast;

  /**
   * A nested binding, not a view. The include with id nodata_view is reached through its getRoot,
   * and its image and text through ivBgPlaceholder and tvMessage.
   */
  @NonNull
  public final FcrChatMsgItemNoDataBinding nodataView;

  @NonNull
  public final RecyclerView rvChatMsg;

  @NonNull
  public final MaterialTextView tvUnreadFuture;

  @NonNull
  public final MaterialTextView tvUnreadLatest;

  @NonNull
  public final MaterialTextView tvUnreadPast;

  private FcrChatMsgComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clUnreadFuture, @NonNull ConstraintLayout clUnreadLatest,
      @NonNull ConstraintLayout clUnreadPast, @NonNull FcrChatMsgSendComponent fcrChatSendComponent,
      @NonNull ShapeableImageView ivUnreadFuture, @NonNull ShapeableImageView ivUnreadLatest,
      @NonNull ShapeableImageView ivUnreadPast, @NonNull FcrChatMsgItemNoDataBinding nodataView,
      @NonNull RecyclerView rvChatMsg, @NonNull MaterialTextView tvUnreadFuture,
      @NonNull MaterialTextView tvUnreadLatest, @NonNull MaterialTextView tvUnreadPast) {
    this.rootView = rootView;
    this.clUnreadFuture = clUnreadFuture;
    this.clUnreadLatest = clUnreadLatest;
    this.clUnreadPast = clUnreadPast;
    this.fcrChatSendComponent = fcrChatSendComponent;
    this.ivUnreadFuture = ivUnreadFuture;
    this.ivUnreadLatest = ivUnreadLatest;
    this.ivUnreadPast = ivUnreadPast;
    this.nodataView = nodataView;
    this.rvChatMsg = rvChatMsg;
    this.tvUnreadFuture = tvUnreadFuture;
    this.tvUnreadLatest = tvUnreadLatest;
    this.tvUnreadPast = tvUnreadPast;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrChatMsgComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrChatMsgComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation; true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fcr_chat_msg_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcrChatMsgComponentBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Checks follow the order of the constructor's parameters. When several views are absent,
      // only the earliest in this sequence is named in the exception.
      ConstraintLayout clUnreadFuture = ViewBindings.findChildViewById(rootView, R.id.cl_unread_future);
      if (clUnreadFuture == null) {
        id = R.id.cl_unread_future;
        break missingId;
      }
      ConstraintLayout clUnreadLatest = ViewBindings.findChildViewById(rootView, R.id.cl_unread_latest);
      if (clUnreadLatest == null) {
        id = R.id.cl_unread_latest;
        break missingId;
      }
      ConstraintLayout clUnreadPast = ViewBindings.findChildViewById(rootView, R.id.cl_unread_past);
      if (clUnreadPast == null) {
        id = R.id.cl_unread_past;
        break missingId;
      }
      FcrChatMsgSendComponent fcrChatSendComponent = ViewBindings.findChildViewById(rootView, R.id.fcr_chat_send_component);
      if (fcrChatSendComponent == null) {
        id = R.id.fcr_chat_send_component;
        break missingId;
      }
      ShapeableImageView ivUnreadFuture = ViewBindings.findChildViewById(rootView, R.id.iv_unread_future);
      if (ivUnreadFuture == null) {
        id = R.id.iv_unread_future;
        break missingId;
      }
      ShapeableImageView ivUnreadLatest = ViewBindings.findChildViewById(rootView, R.id.iv_unread_latest);
      if (ivUnreadLatest == null) {
        id = R.id.iv_unread_latest;
        break missingId;
      }
      ShapeableImageView ivUnreadPast = ViewBindings.findChildViewById(rootView, R.id.iv_unread_past);
      if (ivUnreadPast == null) {
        id = R.id.iv_unread_past;
        break missingId;
      }
      // Looked up as a plain View because it is the root of an included layout; it is typed only
      // by the wrapper built next.
      View nodataView = ViewBindings.findChildViewById(rootView, R.id.nodata_view);
      if (nodataView == null) {
        id = R.id.nodata_view;
        break missingId;
      }
      // FcrChatMsgItemNoDataBinding.bind runs before rv_chat_msg is checked. It throws on its own
      // when the included layout lacks iv_bg_placeholder or tv_message, so that failure is
      // reported first, named by the inner id. It also casts the included root to
      // ConstraintLayout.
      FcrChatMsgItemNoDataBinding nodataViewBinding = FcrChatMsgItemNoDataBinding.bind(nodataView);
      RecyclerView rvChatMsg = ViewBindings.findChildViewById(rootView, R.id.rv_chat_msg);
      if (rvChatMsg == null) {
        id = R.id.rv_chat_msg;
        break missingId;
      }
      MaterialTextView tvUnreadFuture = ViewBindings.findChildViewById(rootView, R.id.tv_unread_future);
      if (tvUnreadFuture == null) {
        id = R.id.tv_unread_future;
        break missingId;
      }
      MaterialTextView tvUnreadLatest = ViewBindings.findChildViewById(rootView, R.id.tv_unread_latest);
      if (tvUnreadLatest == null) {
        id = R.id.tv_unread_latest;
        break missingId;
      }
      MaterialTextView tvUnreadPast = ViewBindings.findChildViewById(rootView, R.id.tv_unread_past);
      if (tvUnreadPast == null) {
        id = R.id.tv_unread_past;
        break missingId;
      }
      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new FcrChatMsgComponentBinding((ConstraintLayout) rootView, clUnreadFuture,
          clUnreadLatest, clUnreadPast, fcrChatSendComponent, ivUnreadFuture, ivUnreadLatest,
          ivUnreadPast, nodataViewBinding, rvChatMsg, tvUnreadFuture, tvUnreadLatest, tvUnreadPast);
    }
    // getResourceName turns the int id into a name such as package:id/rv_chat_msg, so the message
    // names the missing view instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
