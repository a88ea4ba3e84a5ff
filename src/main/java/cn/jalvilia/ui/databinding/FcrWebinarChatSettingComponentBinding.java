/*
 * Holds typed references to every view of the fcr_webinar_chat_setting_component layout, so
 * callers can reach them without their own findViewById calls. Control runs from inflate, which
 * builds the view tree, to bind, which looks up each required id beneath the root. Only when all
 * of them are present does bind pass them to the private constructor. The fields are final and set
 * once, so a binding describes exactly the tree it was made from, and inflating again yields a
 * new, independent instance. Any absent id makes bind throw rather than return a partial binding.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUICheckBox;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Each instance belongs to one inflated or bound tree and holds nothing beyond the view
 * references; it neither observes nor changes the views itself.
 */
public final class FcrWebinarChatSettingComponentBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which the ViewBinding interface requires; its type
   * is ConstraintLayout because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each FcrUICheckBox field has a ConstraintLayout field with the same suffix, as
   * cbAudienceForbidChat has clAudienceForbidChat. bind finds every one of them directly from the
   * root, so their nesting in the layout does not matter here as long as each id sits somewhere
   * beneath the root.
   */
  @NonNull
  public final FcrUICheckBox cbAudienceForbidChat;

  @NonNull
  public final FcrUICheckBox cbAudiencePrivateHostCohost;

  @NonNull
  public final FcrUICheckBox cbAudiencePublicAndPrivateChat;

  @NonNull
  public final FcrUICheckBox cbChatBubbleBig;

  @NonNull
  public final FcrUICheckBox cbChatBubbleSmall;

  @NonNull
  public final FcrUICheckBox cbParticipantForbidChat;

  @NonNull
  public final FcrUICheckBox cbParticipantPrivateHostCohost;

  @NonNull
  public final FcrUICheckBox cbParticipantPublicAndPrivate;

  @NonNull
  public final FcrUICheckBox cbParticipantPublicScreen;

  @NonNull
  public final MaterialCardView clAudienceChatRange;

  @NonNull
  public final ConstraintLayout clAudienceForbidChat;

  @NonNull
  public final ConstraintLayout clAudiencePrivateHostCohost;

  @NonNull
  public final ConstraintLayout clAudiencePublicAndPrivateChat;

  @NonNull
  public final MaterialCardView clChatBubble;

  @NonNull
  public final ConstraintLayout clChatBubbleBig;

  @NonNull
  public final ConstraintLayout clChatBubbleSmall;

  @NonNull
  public final ConstraintLayout clChatBubbleSwitch;

  @NonNull
  public final MaterialCardView clParticipantChatRange;

  @NonNull
  public final ConstraintLayout clParticipantForbidChat;

  @NonNull
  public final ConstraintLayout clParticipantPrivateHostCohost;

  @NonNull
  public final ConstraintLayout clParticipantPublicAndPrivate;

  @NonNull
  public final ConstraintLayout clParticipantPublicScreen;

  @NonNull
  public final FrameLayout flWindowClose;

  @NonNull
  public final AppCompatImageView ivWindowClose;

  /**
   * This is the only switch, and like every other field it is never null once a binding exists,
   * because bind refuses to build one without it.
   */
  @NonNull
  public final FcrUISwitch swChatBubble;

  @NonNull
  public final MaterialTextView tvChatTitle;

  /**
   * The two line fields are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View vChatBubbleBigLine;

  @NonNull
  public final View vChatBubbleSmallLine;

  /**
   * Private so that bind is the single way to create an instance; it only stores its arguments, so
   * every non-null guarantee comes from the checks in bind.
   */
  private FcrWebinarChatSettingComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrUICheckBox cbAudienceForbidChat, @NonNull FcrUICheckBox cbAudiencePrivateHostCohost,
      @NonNull FcrUICheckBox cbAudiencePublicAndPrivateChat, @NonNull FcrUICheckBox cbChatBubbleBig,
      @NonNull FcrUICheckBox cbChatBubbleSmall, @NonNull FcrUICheckBox cbParticipantForbidChat,
      @NonNull FcrUICheckBox cbParticipantPrivateHostCohost,
      @NonNull FcrUICheckBox cbParticipantPublicAndPrivate,
      @NonNull FcrUICheckBox cbParticipantPublicScreen, @NonNull MaterialCardView clAudienceChatRange,
      @NonNull ConstraintLayout clAudienceForbidChat,
      @NonNull ConstraintLayout clAudiencePrivateHostCohost,
      @NonNull ConstraintLayout clAudiencePublicAndPrivateChat, @NonNull MaterialCardView clChatBubble,
      @NonNull ConstraintLayout clChatBubbleBig, @NonNull ConstraintLayout clChatBubbleSmall,
      @NonNull ConstraintLayout clChatBubbleSwitch,
      @NonNull MaterialCardView clParticipantChatRange,
      @NonNull ConstraintLayout clParticipantForbidChat,
      @NonNull ConstraintLayout clParticipantPrivateHostCohost,
      @NonNull ConstraintLayout clParticipantPublicAndPrivate,
      @NonNull ConstraintLayout clParticipantPublicScreen, @NonNull FrameLayout flWindowClose,
      @NonNull AppCompatImageView ivWindowClose, @NonNull FcrUISwitch swChatBubble,
      @NonNull MaterialTextView tvChatTitle, @NonNull View vChatBubbleBigLine,
      @NonNull View vChatBubbleSmallLine) {
    this.rootView = rootView;
    this.cbAudienceForbidChat = cbAudienceForbidChat;
    this.cbAudiencePrivateHostCohost = cbAudiencePrivateHostCohost;
    this.cbAudiencePublicAndPrivateChat = cbAudiencePublicAndPrivateChat;
    this.cbChatBubbleBig = cbChatBubbleBig;
    this.cbChatBubbleSmall = cbChatBubbleSmall;
    this.cbParticipantForbidChat = cbParticipantForbidChat;
    this.cbParticipantPrivateHostCohost = cbParticipantPrivateHostCohost;
    this.cbParticipantPublicAndPrivate = cbParticipantPublicAndPrivate;
    this.cbParticipantPublicScreen = cbParticipantPublicScreen;
    this.clAudienceChatRange = clAudienceChatRange;
    this.clAudienceForbidChat = clAudienceForbidChat;
    this.clAudiencePrivateHostCohost = clAudiencePrivateHostCohost;
    this.clAudiencePublicAndPrivateChat = clAudiencePublicAndPrivateChat;
    this.clChatBubble = clChatBubble;
    this.clChatBubbleBig = clChatBubbleBig;
    this.clChatBubbleSmall = clChatBubbleSmall;
    this.clChatBubbleSwitch = clChatBubbleSwitch;
    this.clParticipantChatRange = clParticipantChatRange;
    this.clParticipantForbidChat = clParticipantForbidChat;
    this.clParticipantPrivateHostCohost = clParticipantPrivateHostCohost;
    this.clParticipantPublicAndPrivate = clParticipantPublicAndPrivate;
    this.clParticipantPublicScreen = clParticipantPublicScreen;
    this.flWindowClose = flWindowClose;
    this.ivWindowClose = ivWindowClose;
    this.swChatBubble = swChatBubble;
    this.tvChatTitle = tvChatTitle;
    this.vChatBubbleBigLine = vChatBubbleBigLine;
    this.vChatBubbleSmallLine = vChatBubbleSmallLine;
  }

  /**
   * Returns the same root that bind received, so adding it to a parent or removing it acts on the
   * live tree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FcrWebinarChatSettingComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is built without parent layout params and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrWebinarChatSettingComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true; the parent is
    // still passed so that layout params suited to the parent's type are generated for the root.
    View root = inflater.inflate(R.layout.fcr_webinar_chat_setting_component, parent, false);
    // Attaching is done here with addView, so the root is already in the parent before bind runs;
    // passing true with a null parent makes this call throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree that has already been built, including one inflated elsewhere. The root must
   * be a ConstraintLayout and each found view must match its field's class, or a
   * ClassCastException is thrown.
   */
  @NonNull
  public static FcrWebinarChatSettingComponentBinding bind(@NonNull View rootView) {
    // The first view that cannot be found leaves the block; its id is then reported.
    int id;
    // The lookup order decides which id the error names. If both cb_chat_bubble_big and
    // tv_chat_title were missing, only cb_chat_bubble_big would be reported, because it is checked
    // fourth and the search stops there.
    missingId: {
      id = R.id.cb_audience_forbid_chat;
      // findChildViewById searches beneath the root, and the result's type comes from the variable
      // it is assigned to. A view of another class under this id therefore fails with a
      // ClassCastException here, not with the missing-id message.
      FcrUICheckBox cbAudienceForbidChat = ViewBindings.findChildViewById(rootView, id);
      if (cbAudienceForbidChat == null) {
        break missingId;
      }

      id = R.id.cb_audience_private_host_cohost;
      FcrUICheckBox cbAudiencePrivateHostCohost = ViewBindings.findChildViewById(rootView, id);
      if (cbAudiencePrivateHostCohost == null) {
        break missingId;
      }

      id = R.id.cb_audience_public_and_private_chat;
      FcrUICheckBox cbAudiencePublicAndPrivateChat = ViewBindings.findChildViewById(rootView, id);
      if (cbAudiencePublicAndPrivateChat == null) {
        break missingId;
      }

      id = R.id.cb_chat_bubble_big;
      FcrUICheckBox cbChatBubbleBig = ViewBindings.findChildViewById(rootView, id);
      if (cbChatBubbleBig == null) {
        break missingId;
      }

      id = R.id.cb_chat_bubble_small;
      FcrUICheckBox cbChatBubbleSmall = ViewBindings.findChildViewById(rootView, id);
      if (cbChatBubbleSmall == null) {
        break missingId;
      }

      id = R.id.cb_participant_forbid_chat;
      FcrUICheckBox cbParticipantForbidChat = ViewBindings.findChildViewById(rootView, id);
      if (cbParticipantForbidChat == null) {
        break missingId;
      }

      id = R.id.cb_participant_private_host_cohost;
      FcrUICheckBox cbParticipantPrivateHostCohost = ViewBindings.findChildViewById(rootView, id);
      if (cbParticipantPrivateHostCohost == null) {
        break missingId;
      }

      // Unlike its snake_case neighbours, this id is in camelCase; the lookup uses the R field
      // exactly, so the layout id must keep that spelling.
      id = R.id.cbParticipantPublicAndPrivate;
      FcrUICheckBox cbParticipantPublicAndPrivate = ViewBindings.findChildViewById(rootView, id);
      if (cbParticipantPublicAndPrivate == null) {
        break missingId;
      }

      id = R.id.cb_participant_public_screen;
      FcrUICheckBox cbParticipantPublicScreen = ViewBindings.findChildViewById(rootView, id);
      if (cbParticipantPublicScreen == null) {
        break missingId;
      }

      // Despite its cl_ prefix, this id must be declared as a MaterialCardView, or a subclass of
      // it, because the assignment type decides the class, not the id name.
      id = R.id.cl_audience_chat_range;
      MaterialCardView clAudienceChatRange = ViewBindings.findChildViewById(rootView, id);
      if (clAudienceChatRange == null) {
        break missingId;
      }

      id = R.id.cl_audience_forbid_chat;
      ConstraintLayout clAudienceForbidChat = ViewBindings.findChildViewById(rootView, id);
      if (clAudienceForbidChat == null) {
        break missingId;
      }

      id = R.id.cl_audience_private_host_cohost;
      ConstraintLayout clAudiencePrivateHostCohost = ViewBindings.findChildViewById(rootView, id);
      if (clAudiencePrivateHostCohost == null) {
        break missingId;
      }

      id = R.id.cl_audience_public_and_private_chat;
      ConstraintLayout clAudiencePublicAndPrivateChat = ViewBindings.findChildViewById(rootView, id);
      if (clAudiencePublicAndPrivateChat == null) {
        break missingId;
      }

      id = R.id.cl_chat_bubble;
      MaterialCardView clChatBubble = ViewBindings.findChildViewById(rootView, id);
      if (clChatBubble == null) {
        break missingId;
      }

      id = R.id.cl_chat_bubble_big;
      ConstraintLayout clChatBubbleBig = ViewBindings.findChildViewById(rootView, id);
      if (clChatBubbleBig == null) {
        break missingId;
      }

      id = R.id.cl_chat_bubble_small;
      ConstraintLayout clChatBubbleSmall = ViewBindings.findChildViewById(rootView, id);
      if (clChatBubbleSmall == null) {
        break missingId;
      }

      id = R.id.cl_chat_bubble_switch;
      ConstraintLayout clChatBubbleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (clChatBubbleSwitch == null) {
        break missingId;
      }

      id = R.id.cl_participant_chat_range;
      MaterialCardView clParticipantChatRange = ViewBindings.findChildViewById(rootView, id);
      if (clParticipantChatRange == null) {
        break missingId;
      }

      id = R.id.cl_participant_forbid_chat;
      ConstraintLayout clParticipantForbidChat = ViewBindings.findChildViewById(rootView, id);
      if (clParticipantForbidChat == null) {
        break missingId;
      }

      id = R.id.cl_participant_private_host_cohost;
      ConstraintLayout clParticipantPrivateHostCohost = ViewBindings.findChildViewById(rootView, id);
      if (clParticipantPrivateHostCohost == null) {
        break missingId;
      }

      // Like cbParticipantPublicAndPrivate, this id is in camelCase and must match the layout
      // exactly.
      id = R.id.clParticipantPublicAndPrivate;
      ConstraintLayout clParticipantPublicAndPrivate = ViewBindings.findChildViewById(rootView, id);
      if (clParticipantPublicAndPrivate == null) {
        break missingId;
      }

      id = R.id.cl_participant_public_screen;
      ConstraintLayout clParticipantPublicScreen = ViewBindings.findChildViewById(rootView, id);
      if (clParticipantPublicScreen == null) {
        break missingId;
      }

      id = R.id.fl_window_close;
      FrameLayout flWindowClose = ViewBindings.findChildViewById(rootView, id);
      if (flWindowClose == null) {
        break missingId;
      }

      id = R.id.iv_window_close;
      AppCompatImageView ivWindowClose = ViewBindings.findChildViewById(rootView, id);
      if (ivWindowClose == null) {
        break missingId;
      }

      id = R.id.sw_chat_bubble;
      FcrUISwitch swChatBubble = ViewBindings.findChildViewById(rootView, id);
      if (swChatBubble == null) {
        break missingId;
      }

      id = R.id.tv_chat_title;
      MaterialTextView tvChatTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChatTitle == null) {
        break missingId;
      }

      id = R.id.v_chat_bubble_big_line;
      View vChatBubbleBigLine = ViewBindings.findChildViewById(rootView, id);
      if (vChatBubbleBigLine == null) {
        break missingId;
      }

      id = R.id.v_chat_bubble_small_line;
      View vChatBubbleSmallLine = ViewBindings.findChildViewById(rootView, id);
      if (vChatBubbleSmallLine == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast of rootView comes last, so a
      // root of another class fails only after all of its children have been found.
      return new FcrWebinarChatSettingComponentBinding((ConstraintLayout) rootView, cbAudienceForbidChat,
          cbAudiencePrivateHostCohost, cbAudiencePublicAndPrivateChat, cbChatBubbleBig,
          cbChatBubbleSmall, cbParticipantForbidChat, cbParticipantPrivateHostCohost,
          cbParticipantPublicAndPrivate, cbParticipantPublicScreen, clAudienceChatRange,
          clAudienceForbidChat, clAudiencePrivateHostCohost, clAudiencePublicAndPrivateChat,
          clChatBubble, clChatBubbleBig, clChatBubbleSmall, clChatBubbleSwitch,
          clParticipantChatRange, clParticipantForbidChat, clParticipantPrivateHostCohost,
          clParticipantPublicAndPrivate, clParticipantPublicScreen, flWindowClose, ivWindowClose,
          swChatBubble, tvChatTitle, vChatBubbleBigLine, vChatBubbleSmallLine);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, which keeps the @NonNull return;
    // callers that may meet a different layout need to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
