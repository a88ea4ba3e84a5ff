/*
 * Binds the fcr_board_pad_action_layout layout, whose root is a CardView, to nine typed child
 * fields covering audio and undo views plus a divider. Callers get an instance from inflate or
 * bind. inflate only picks the layout resource and an optional attach, and bind does all the
 * lookups. A single missing id stops binding with a NullPointerException that names it; otherwise
 * every field is filled with a non-null view.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrAudioVolumeView;

/**
 * A view binding class for the layout {@code fcr_board_pad_action_layout}.
 * <p>
 * The class provides direct, type-safe access to views within the layout by storing references
 * in fields, reducing the need for `findViewById` calls.
 *
 * Implements {@link androidx.viewbinding.ViewBinding} to ensure a consistent way of accessing the layout's views.
 */
public final class FcrBoardPadActionLayoutBinding implements ViewBinding {

    /**
     * A CardView rather than the ConstraintLayout the other bindings use; bind casts the root
     * accordingly, and getRoot returns this type.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final FcrAudioVolumeView avvAudioVolume;

    @NonNull
    public final FrameLayout cvAudio;

    /**
     * Held as a plain View, so only its existence is checked and no subclass is assumed.
     */
    @NonNull
    public final View divider;

    /**
     * Typed ConstraintLayout here, while the landscape binding maps fl_audio to a FrameLayout; the
     * same id has different classes in the two layouts.
     */
    @NonNull
    public final ConstraintLayout flAudio;

    @NonNull
    public final ImageView ivLocalAudioBackground;

    @NonNull
    public final ImageView ivLocalAudioForeground;

    @NonNull
    public final ImageView ivUndo;

    @NonNull
    public final ImageView ivUnmute;

    /**
     * Unlike the landscape binding, this one holds no redo views; ll_undo and iv_undo are its only
     * undo-related ids.
     */
    @NonNull
    public final FrameLayout llUndo;

    /**
     * Private, reached only from bind once all nine lookups have succeeded.
     */
    private FcrBoardPadActionLayoutBinding(
        @NonNull CardView rootView,
        @NonNull FcrAudioVolumeView avvAudioVolume,
        @NonNull FrameLayout cvAudio,
        @NonNull View divider,
        @NonNull ConstraintLayout flAudio,
        @NonNull ImageView ivLocalAudioBackground,
        @NonNull ImageView ivLocalAudioForeground,
        @NonNull ImageView ivUndo,
        @NonNull ImageView ivUnmute,
        @NonNull FrameLayout llUndo
    ) {
        this.rootView = rootView;
        this.avvAudioVolume = avvAudioVolume;
        this.cvAudio = cvAudio;
        this.divider = divider;
        this.flAudio = flAudio;
        this.ivLocalAudioBackground = ivLocalAudioBackground;
        this.ivLocalAudioForeground = ivLocalAudioForeground;
        this.ivUndo = ivUndo;
        this.ivUnmute = ivUnmute;
        this.llUndo = llUndo;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates the FcrBoardPadActionLayoutBinding layout from a LayoutInflater.
     *
     * @param inflater The LayoutInflater used for inflating the layout.
     * @return The inflated FcrBoardPadActionLayoutBinding instance.
     */
    @NonNull
    public static FcrBoardPadActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attachment; the caller places getRoot()
        // itself.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the FcrBoardPadActionLayoutBinding layout with a given parent.
     * If attachToParent is true, the inflated layout is also attached to the parent.
     *
     * @param inflater The LayoutInflater used for inflating the layout.
     * @param parent The parent ViewGroup to attach the inflated layout to.
     * @param attachToParent If true, the inflated layout is attached to the parent.
     * @return The inflated FcrBoardPadActionLayoutBinding instance.
     */
    @NonNull
    public static FcrBoardPadActionLayoutBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Kept with attachToRoot false so the inflater returns this layout's CardView root, which
        // bind needs, instead of the parent.
        View root = inflater.inflate(R.layout.fcr_board_pad_action_layout, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the views inside the given root view to the corresponding fields in the binding object.
     * This allows direct access to views without using findViewById.
     *
     * @param rootView The root view of the inflated layout.
     * @return The bound FcrBoardPadActionLayoutBinding instance.
     * @throws NullPointerException If any required view is missing.
     */
    @NonNull
    public static FcrBoardPadActionLayoutBinding bind(@NonNull View rootView) {
        // Records the id under test so the throw after the block can report it.
        int id;
        // Breaking out of this block bypasses the return; only a failed lookup reaches the code
        // after it.
        missingId: {
            // Ids are checked in this order and the first absent one is reported. For example, a
            // layout lacking divider fails on the third check, after avv_audio_volume and cv_audio
            // were found.
            id = R.id.avv_audio_volume;
            FcrAudioVolumeView avvAudioVolume = ViewBindings.findChildViewById(rootView, id);
            if (avvAudioVolume == null) {
                break missingId;
            }

            id = R.id.cv_audio;
            FrameLayout cvAudio = ViewBindings.findChildViewById(rootView, id);
            if (cvAudio == null) {
                break missingId;
            }

            id = R.id.divider;
            // Any view type satisfies this lookup, because the target type is View itself.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.fl_audio;
            // Assigned unchecked to ConstraintLayout, so a different view class under fl_audio
            // throws ClassCastException at this point.
            ConstraintLayout flAudio = ViewBindings.findChildViewById(rootView, id);
            if (flAudio == null) {
                break missingId;
            }

            id = R.id.iv_local_audio_background;
            ImageView ivLocalAudioBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivLocalAudioBackground == null) {
                break missingId;
            }

            id = R.id.iv_local_audio_foreground;
            ImageView ivLocalAudioForeground = ViewBindings.findChildViewById(rootView, id);
            if (ivLocalAudioForeground == null) {
                break missingId;
            }

            id = R.id.iv_undo;
            ImageView ivUndo = ViewBindings.findChildViewById(rootView, id);
            if (ivUndo == null) {
                break missingId;
            }

            id = R.id.iv_unmute;
            ImageView ivUnmute = ViewBindings.findChildViewById(rootView, id);
            if (ivUnmute == null) {
                break missingId;
            }

            id = R.id.ll_undo;
            FrameLayout llUndo = ViewBindings.findChildViewById(rootView, id);
            if (llUndo == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a CardView.
            return new FcrBoardPadActionLayoutBinding((CardView) rootView, avvAudioVolume, cvAudio, divider, flAudio,
                ivLocalAudioBackground, ivLocalAudioForeground, ivUndo, ivUnmute, llUndo);
        }
        // Converts the numeric id left in id to its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
