/*
 * Binds the share-permission panel layout to typed fields so callers reach its views without
 * repeated lookups. Either inflate overload builds the tree from
 * R.layout.fcr_main_room_share_permission and hands its root to bind. bind looks up every required
 * child by id in a fixed order, then either returns a binding holding all twenty-three references
 * plus the root or throws naming the first id it could not find. The binding keeps no other state;
 * its fields are final and set once, so it reflects only the views present at bind time.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterButton;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUIButton;
import cn.jalvilia.ui.foundation.component.FcrUICheckBox;

import com.google.android.material.card.MaterialCardView;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private,
 * so every public field refers to a view that was found when the instance was built.
 */
public final class FcrMainRoomSharePermissionBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind obtains it by casting the view it was given, so
   * it is the same object passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FcrUICheckBox allowParticipantWhiteBoardLabelBox;

  @NonNull
  public final TextView allowParticipantWhiteBoardLabelEditTextview;

  @NonNull
  public final FcrUICheckBox allowScreenBoardShareBox;

  @NonNull
  public final TextView allowScreenBoardShareTextview;

  @NonNull
  public final MaterialCardView barView;

  /**
   * A ConstraintLayout helper that draws nothing, yet bind still requires it, so removing it from
   * the layout makes binding fail.
   */
  @NonNull
  public final Barrier bottomIds;

  @NonNull
  public final View closeArea;

  @NonNull
  public final ImageFilterView closeBg;

  /**
   * Both guidelines are bound only as references; like every field here, their absence from the
   * layout stops bind with an exception.
   */
  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final TextView participantPermissionSettingTextview;

  @NonNull
  public final View permissionCardDivider;

  @NonNull
  public final ImageFilterButton screenShareBtn;

  @NonNull
  public final ImageView screenShareImage;

  @NonNull
  public final ConstraintLayout scrollLayout;

  @NonNull
  public final View sharePanelDivider;

  /**
   * A Group passes its visibility to the views it references, so this one handle shows or hides
   * that set together.
   */
  @NonNull
  public final Group sharePanelSettingGroup;

  @NonNull
  public final TextView sharePanelSettingTextview;

  @NonNull
  public final TextView shareScreenSettingTextview;

  @NonNull
  public final ImageFilterButton shareWhiteBoardLabelSetting;

  @NonNull
  public final ImageView sharingWhiteBoardImage;

  @NonNull
  public final FcrUIButton stopOthersScreenShare;

  @NonNull
  public final TextView title;

  /**
   * Stores each reference without checks; bind has already rejected nulls before calling, which is
   * what keeps the NonNull annotations true.
   */
  private FcrMainRoomSharePermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FcrUICheckBox allowParticipantWhiteBoardLabelBox,
      @NonNull TextView allowParticipantWhiteBoardLabelEditTextview,
      @NonNull FcrUICheckBox allowScreenBoardShareBox,
      @NonNull TextView allowScreenBoardShareTextview, @NonNull MaterialCardView barView,
      @NonNull Barrier bottomIds, @NonNull View closeArea, @NonNull ImageFilterView closeBg,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull TextView participantPermissionSettingTextview,
      @NonNull View permissionCardDivider, @NonNull ImageFilterButton screenShareBtn,
      @NonNull ImageView screenShareImage, @NonNull ConstraintLayout scrollLayout,
      @NonNull View sharePanelDivider, @NonNull Group sharePanelSettingGroup,
      @NonNull TextView sharePanelSettingTextview, @NonNull TextView shareScreenSettingTextview,
      @NonNull ImageFilterButton shareWhiteBoardLabelSetting,
      @NonNull ImageView sharingWhiteBoardImage, @NonNull FcrUIButton stopOthersScreenShare,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.allowParticipantWhiteBoardLabelBox = allowParticipantWhiteBoardLabelBox;
    this.allowParticipantWhiteBoardLabelEditTextview = allowParticipantWhiteBoardLabelEditTextview;
    this.allowScreenBoardShareBox = allowScreenBoardShareBox;
    this.allowScreenBoardShareTextview = allowScreenBoardShareTextview;
    this.barView = barView;
    this.bottomIds = bottomIds;
    this.closeArea = closeArea;
    this.closeBg = closeBg;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.participantPermissionSettingTextview = participantPermissionSettingTextview;
    this.permissionCardDivider = permissionCardDivider;
    this.screenShareBtn = screenShareBtn;
    this.screenShareImage = screenShareImage;
    this.scrollLayout = scrollLayout;
    this.sharePanelDivider = sharePanelDivider;
    this.sharePanelSettingGroup = sharePanelSettingGroup;
    this.sharePanelSettingTextview = sharePanelSettingTextview;
    this.shareScreenSettingTextview = shareScreenSettingTextview;
    this.shareWhiteBoardLabelSetting = shareWhiteBoardLabelSetting;
    this.sharingWhiteBoardImage = sharingWhiteBoardImage;
    this.stopOthersScreenShare = stopOthersScreenShare;
    this.title = title;
  }

  /**
   * Returns the same root on every call; callers add it to a parent themselves when inflate was
   * not asked to attach it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes in the XML are not turned into
   * layout params until the root is added somewhere.
   */
  @NonNull
  public static FcrMainRoomSharePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcrMainRoomSharePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; when attachToParent is true the root is added by
    // addView after inflation, and otherwise parent only helps build the root's layout params.
    View root = inflater.inflate(R.layout.fcr_main_room_share_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the freshly inflated root, so a required id missing from the layout file
    // surfaces here as bind's exception.
    return bind(root);
  }

  /**
   * Example: if the layout lacked close_area but held every view before it, six lookups succeed,
   * the seventh breaks out with id set to close_area, and the exception message ends with that
   * id's name in package:id/close_area form. Fields are filled only if all twenty-three lookups
   * succeed.
   */
  @NonNull
  public static FcrMainRoomSharePermissionBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Each step sets id before searching, so at any break id holds the view just found missing and
    // the lookups after it never run.
    missingId: {
      id = R.id.allow_participant_white_board_label_box;
      // findChildViewById searches the descendants of rootView but never rootView itself, and the
      // result is cast to the local's type, so a view with this id but another class throws
      // ClassCastException instead of the missing-view error.
      FcrUICheckBox allowParticipantWhiteBoardLabelBox = ViewBindings.findChildViewById(rootView, id);
      if (allowParticipantWhiteBoardLabelBox == null) {
        break missingId;
      }

      id = R.id.allow_participant_white_board_label_edit_textview;
      TextView allowParticipantWhiteBoardLabelEditTextview = ViewBindings.findChildViewById(rootView, id);
      if (allowParticipantWhiteBoardLabelEditTextview == null) {
        break missingId;
      }

      id = R.id.allow_screen_board_share_box;
      FcrUICheckBox allowScreenBoardShareBox = ViewBindings.findChildViewById(rootView, id);
      if (allowScreenBoardShareBox == null) {
        break missingId;
      }

      id = R.id.allow_screen_board_share_textview;
      TextView allowScreenBoardShareTextview = ViewBindings.findChildViewById(rootView, id);
      if (allowScreenBoardShareTextview == null) {
        break missingId;
      }

      id = R.id.bar_view;
      MaterialCardView barView = ViewBindings.findChildViewById(rootView, id);
      if (barView == null) {
        break missingId;
      }

      id = R.id.bottomIds;
      Barrier bottomIds = ViewBindings.findChildViewById(rootView, id);
      if (bottomIds == null) {
        break missingId;
      }

      id = R.id.close_area;
      View closeArea = ViewBindings.findChildViewById(rootView, id);
      if (closeArea == null) {
        break missingId;
      }

      id = R.id.close_bg;
      ImageFilterView closeBg = ViewBindings.findChildViewById(rootView, id);
      if (closeBg == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.participant_permission_setting_textview;
      TextView participantPermissionSettingTextview = ViewBindings.findChildViewById(rootView, id);
      if (participantPermissionSettingTextview == null) {
        break missingId;
      }

      id = R.id.permission_card_divider;
      View permissionCardDivider = ViewBindings.findChildViewById(rootView, id);
      if (permissionCardDivider == null) {
        break missingId;
      }

      id = R.id.screenShareBtn;
      ImageFilterButton screenShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (screenShareBtn == null) {
        break missingId;
      }

      id = R.id.screenShareImage;
      ImageView screenShareImage = ViewBindings.findChildViewById(rootView, id);
      if (screenShareImage == null) {
        break missingId;
      }

      id = R.id.scroll_layout;
      ConstraintLayout scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.share_panel_divider;
      View sharePanelDivider = ViewBindings.findChildViewById(rootView, id);
      if (sharePanelDivider == null) {
        break missingId;
      }

      id = R.id.sharePanel_setting_group;
      Group sharePanelSettingGroup = ViewBindings.findChildViewById(rootView, id);
      if (sharePanelSettingGroup == null) {
        break missingId;
      }

      id = R.id.share_panel_setting_textview;
      TextView sharePanelSettingTextview = ViewBindings.findChildViewById(rootView, id);
      if (sharePanelSettingTextview == null) {
        break missingId;
      }

      id = R.id.share_screen_setting_textview;
      TextView shareScreenSettingTextview = ViewBindings.findChildViewById(rootView, id);
      if (shareScreenSettingTextview == null) {
        break missingId;
      }

      id = R.id.share_white_board_label_setting;
      ImageFilterButton shareWhiteBoardLabelSetting = ViewBindings.findChildViewById(rootView, id);
      if (shareWhiteBoardLabelSetting == null) {
        break missingId;
      }

      id = R.id.sharing_white_board_image;
      ImageView sharingWhiteBoardImage = ViewBindings.findChildViewById(rootView, id);
      if (sharingWhiteBoardImage == null) {
        break missingId;
      }

      id = R.id.stopOthersScreenShare;
      FcrUIButton stopOthersScreenShare = ViewBindings.findChildViewById(rootView, id);
      if (stopOthersScreenShare == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the view passed in to be a ConstraintLayout; any other root throws
      // ClassCastException even after every lookup succeeded. Several parameters share a type, so
      // their order here must match the constructor's or views would land in the wrong fields
      // without a compile error.
      return new FcrMainRoomSharePermissionBinding((ConstraintLayout) rootView,
          allowParticipantWhiteBoardLabelBox, allowParticipantWhiteBoardLabelEditTextview,
          allowScreenBoardShareBox, allowScreenBoardShareTextview, barView, bottomIds, closeArea,
          closeBg, guidelineLeft, guidelineRight, participantPermissionSettingTextview,
          permissionCardDivider, screenShareBtn, screenShareImage, scrollLayout, sharePanelDivider,
          sharePanelSettingGroup, sharePanelSettingTextview, shareScreenSettingTextview,
          shareWhiteBoardLabelSetting, sharingWhiteBoardImage, stopOthersScreenShare, title);
    }
    // Reached only through a break, so id always names the missing view; getResourceName turns the
    // integer into a readable package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no try block; a layout lacking a required
    // view fails at bind time rather than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
