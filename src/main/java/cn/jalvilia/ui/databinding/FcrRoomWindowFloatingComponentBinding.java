/*
 * Binds a floating room-window layout that is inflated straight into a caller's container. inflate
 * adds the layout's views to the given parent, then bind looks up twenty-two child views by
 * resource ID under that parent. The result is a holder whose public final fields give typed
 * access to those views. The root the binding keeps is the parent itself, not a view created from
 * the layout, so getRoot returns the container that was passed in. Lookup stops at the first ID it
 * cannot find and names that ID in a NullPointerException, so every listed view must exist for
 * binding to succeed.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.video.component.FcrBoardFrameLayout;
import cn.jalvilia.views.FcrUserAvatarContainer;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Holds references, fixed at construction, to a container and its child views. Nothing here
 * reassigns them, so a caller that needs references into a different view tree must call bind
 * again on that tree.
 */
public final class FcrRoomWindowFloatingComponentBinding implements ViewBinding {
    /**
     * When built by inflate, this is the caller's parent, which may also hold children that do not
     * come from this layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final MaterialCardView cardCollapsedBg;
    @NonNull
    public final CardView cardViewPin;
    @NonNull
    public final MaterialCardView cvInspectionBeauty;
    @NonNull
    public final CardView cvRenderInfo;
    @NonNull
    public final FcrUserAvatarContainer fcrAvatar;
    @NonNull
    public final FrameLayout flArrowLeft;
    @NonNull
    public final FrameLayout flArrowRight;
    @NonNull
    public final FcrBoardFrameLayout flBoard;
    @NonNull
    public final FrameLayout flVideo;
    /**
     * Typed as the ConstraintLayout Flow helper rather than a plain View, so callers can work with
     * it through that helper's own API.
     */
    @NonNull
    public final Flow flowMiniIcons;
    @NonNull
    public final ShapeableImageView ivAudioIcon;
    @NonNull
    public final ShapeableImageView ivCoHost;
    @NonNull
    public final ShapeableImageView ivFocus;
    @NonNull
    public final ShapeableImageView ivHost;
    @NonNull
    public final ShapeableImageView ivLoopback;
    @NonNull
    public final ShapeableImageView ivMute;
    @NonNull
    public final ShapeableImageView ivShare;
    @NonNull
    public final ShapeableImageView ivSpotlight;
    @NonNull
    public final ShapeableImageView ivTrans;
    @NonNull
    public final LinearLayout llMiniSpeaker;
    @NonNull
    public final ConstraintLayout mcCardView;
    @NonNull
    public final TextView tvRenderInfo;

    private FcrRoomWindowFloatingComponentBinding(@NonNull View rootView,
            @NonNull MaterialCardView cardCollapsedBg,
            @NonNull CardView cardViewPin,
            @NonNull MaterialCardView cvInspectionBeauty,
            @NonNull CardView cvRenderInfo,
            @NonNull FcrUserAvatarContainer fcrAvatar,
            @NonNull FrameLayout flArrowLeft,
            @NonNull FrameLayout flArrowRight,
            @NonNull FcrBoardFrameLayout flBoard,
            @NonNull FrameLayout flVideo,
            @NonNull Flow flowMiniIcons,
            @NonNull ShapeableImageView ivAudioIcon,
            @NonNull ShapeableImageView ivCoHost,
            @NonNull ShapeableImageView ivFocus,
            @NonNull ShapeableImageView ivHost,
            @NonNull ShapeableImageView ivLoopback,
            @NonNull ShapeableImageView ivMute,
            @NonNull ShapeableImageView ivShare,
            @NonNull ShapeableImageView ivSpotlight,
            @NonNull ShapeableImageView ivTrans,
            @NonNull LinearLayout llMiniSpeaker,
            @NonNull ConstraintLayout mcCardView,
            @NonNull TextView tvRenderInfo) {
        this.rootView = rootView;
        this.cardCollapsedBg = cardCollapsedBg;
        this.cardViewPin = cardViewPin;
        this.cvInspectionBeauty = cvInspectionBeauty;
        this.cvRenderInfo = cvRenderInfo;
        this.fcrAvatar = fcrAvatar;
        this.flArrowLeft = flArrowLeft;
        this.flArrowRight = flArrowRight;
        this.flBoard = flBoard;
        this.flVideo = flVideo;
        this.flowMiniIcons = flowMiniIcons;
        this.ivAudioIcon = ivAudioIcon;
        this.ivCoHost = ivCoHost;
        this.ivFocus = ivFocus;
        this.ivHost = ivHost;
        this.ivLoopback = ivLoopback;
        this.ivMute = ivMute;
        this.ivShare = ivShare;
        this.ivSpotlight = ivSpotlight;
        this.ivTrans = ivTrans;
        this.llMiniSpeaker = llMiniSpeaker;
        this.mcCardView = mcCardView;
        this.tvRenderInfo = tvRenderInfo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FcrRoomWindowFloatingComponentBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checked before inflating, so a null argument fails before anything is inflated or added
        // to any view.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent, the two-argument inflate attaches the new views to parent. Its
        // return value is ignored because bind searches from parent anyway.
        inflater.inflate(R.layout.fcr_room_window_floating_component, parent);
        // Binding from parent rather than from an inflated root is why rootView and getRoot refer
        // to the caller's container.
        return bind(parent);
    }

    @NonNull
    public static FcrRoomWindowFloatingComponentBinding bind(@NonNull View rootView) {
        // viewId is reassigned just before each lookup so that it always holds the ID being
        // sought. For example, if cv_render_info is absent, the first three lookups succeed,
        // viewId stays at R.id.cv_render_info, control falls through to the throw, and the message
        // names that resource.
        int viewId = R.id.card_collapsed_bg;
        MaterialCardView cardCollapsedBg = ViewBindings.findChildViewById(rootView, viewId);
        if (cardCollapsedBg != null) {
            viewId = R.id.card_view_pin;
            CardView cardViewPin = ViewBindings.findChildViewById(rootView, viewId);
            if (cardViewPin != null) {
                viewId = R.id.cv_inspection_beauty;
                MaterialCardView cvInspectionBeauty = ViewBindings.findChildViewById(rootView, viewId);
                if (cvInspectionBeauty != null) {
                    viewId = R.id.cv_render_info;
                    CardView cvRenderInfo = ViewBindings.findChildViewById(rootView, viewId);
                    if (cvRenderInfo != null) {
                        viewId = R.id.fcr_avatar;
                        FcrUserAvatarContainer fcrAvatar = ViewBindings.findChildViewById(rootView, viewId);
                        if (fcrAvatar != null) {
                            viewId = R.id.fl_arrow_left;
                            FrameLayout flArrowLeft = ViewBindings.findChildViewById(rootView, viewId);
                            if (flArrowLeft != null) {
                                viewId = R.id.fl_arrow_right;
                                FrameLayout flArrowRight = ViewBindings.findChildViewById(rootView, viewId);
                                if (flArrowRight != null) {
                                    viewId = R.id.fl_board;
                                    FcrBoardFrameLayout flBoard = ViewBindings.findChildViewById(rootView, viewId);
                                    if (flBoard != null) {
                                        viewId = R.id.fl_video;
                                        FrameLayout flVideo = ViewBindings.findChildViewById(rootView, viewId);
                                        if (flVideo != null) {
                                            viewId = R.id.flow_mini_icons;
                                            Flow flowMiniIcons = ViewBindings.findChildViewById(rootView, viewId);
                                            if (flowMiniIcons != null) {
                                                viewId = R.id.iv_audio_icon;
                                                ShapeableImageView ivAudioIcon = ViewBindings.findChildViewById(rootView, viewId);
                                                if (ivAudioIcon != null) {
                                                    viewId = R.id.iv_co_host;
                                                    ShapeableImageView ivCoHost = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (ivCoHost != null) {
                                                        viewId = R.id.iv_focus;
                                                        ShapeableImageView ivFocus = ViewBindings.findChildViewById(rootView, viewId);
                                                        if (ivFocus != null) {
                                                            viewId = R.id.iv_host;
                                                            ShapeableImageView ivHost = ViewBindings.findChildViewById(rootView, viewId);
                                                            if (ivHost != null) {
                                                                viewId = R.id.iv_loopback;
                                                                ShapeableImageView ivLoopback = ViewBindings.findChildViewById(rootView, viewId);
                                                                if (ivLoopback != null) {
                                                                    viewId = R.id.iv_mute;
                                                                    ShapeableImageView ivMute = ViewBindings.findChildViewById(rootView, viewId);
                                                                    if (ivMute != null) {
                                                                        viewId = R.id.iv_share;
                                                                        ShapeableImageView ivShare = ViewBindings.findChildViewById(rootView, viewId);
                                                                        if (ivShare != null) {
                                                                            viewId = R.id.iv_spotlight;
                                                                            ShapeableImageView ivSpotlight = ViewBindings.findChildViewById(rootView, viewId);
                                                                            if (ivSpotlight != null) {
                                                                                viewId = R.id.iv_trans;
                                                                                ShapeableImageView ivTrans = ViewBindings.findChildViewById(rootView, viewId);
                                                                                if (ivTrans != null) {
                                                                                    viewId = R.id.ll_mini_speaker;
                                                                                    LinearLayout llMiniSpeaker = ViewBindings.findChildViewById(rootView, viewId);
                                                                                    if (llMiniSpeaker != null) {
                                                                                        viewId = R.id.mc_card_view;
                                                                                        ConstraintLayout mcCardView = ViewBindings.findChildViewById(rootView, viewId);
                                                                                        if (mcCardView != null) {
                                                                                            viewId = R.id.tv_render_info;
                                                                                            TextView tvRenderInfo = ViewBindings.findChildViewById(rootView, viewId);
                                                                                            if (tvRenderInfo != null) {
                                                                                                // Reached only when all twenty-two lookups returned
                                                                                                // non-null views. The order of arguments must match
                                                                                                // the constructor's parameter order, because
                                                                                                // adjacent parameters share types. For example,
                                                                                                // swapping ivHost and ivCoHost would still compile
                                                                                                // but would wire each field to the other view.
                                                                                                return new FcrRoomWindowFloatingComponentBinding(rootView,
                                                                                                    cardCollapsedBg, cardViewPin, cvInspectionBeauty,
                                                                                                    cvRenderInfo, fcrAvatar, flArrowLeft, flArrowRight,
                                                                                                    flBoard, flVideo, (Flow) flowMiniIcons,
                                                                                                    ivAudioIcon, ivCoHost, ivFocus, ivHost, ivLoopback,
                                                                                                    ivMute, ivShare, ivSpotlight, ivTrans,
                                                                                                    llMiniSpeaker, mcCardView, tvRenderInfo);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the integer ID left in viewId into its full package, type and entry name, so
        // the exception message says which required view the layout lacks rather than printing a
        // bare number.
        String missingId = rootView.getResources().getResourceName(viewId);
        // NullPointerException is what callers of bind see for a missing view. They must catch
        // that type if they want to handle a layout that lacks any of the IDs.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
