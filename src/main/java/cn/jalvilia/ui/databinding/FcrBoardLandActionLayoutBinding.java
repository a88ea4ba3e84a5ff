/*
 * Collects eleven views of the fcr_board_land_action_layout layout, among them the audio volume,
 * undo, redo and exit-draw views, into one object with final public fields. The inflate overloads
 * create the view tree without attaching it to a parent during inflation, then hand the root to
 * bind. bind looks up each id in order and returns a new instance when all are present; otherwise
 * it throws a NullPointerException naming the first absent id. The root must be a
 * ConstraintLayout.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrAudioVolumeView;
import cn.jalvilia.views.FcrPulseLoaderView;

/**
 * A view binding class for the layout {@code fcr_board_land_action_layout}.
 * <p>
 * The class provides direct, type-safe access to views within the layout by storing references
 * in fields, reducing the need for `findViewById` calls.
 *
 * Implements {@link androidx.viewbinding.ViewBinding} to ensure a consistent way of accessing the layout's views.
 */
public final class FcrBoardLandActionLayoutBinding implements ViewBinding {

    /**
     * The same object bind received, kept as ConstraintLayout so getRoot can return it without a
     * cast.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FcrAudioVolumeView avvAudioVolume;

    @NonNull
    public final FrameLayout cvAudio;

    /**
     * exitDraw and exitDrawLoading are two distinct views, a TextView and an FcrPulseLoaderView,
     * looked up under separate ids.
     */
    @NonNull
    public final TextView exitDraw;

    @NonNull
    public final FcrPulseLoaderView exitDrawLoading;

    /**
     * The pad binding maps the same fl_audio id to a ConstraintLayout, so code handling both
     * bindings cannot rely on one type for this field.
     */
    @NonNull
    public final FrameLayout flAudio;

    @NonNull
    public final FrameLayout flRedo;

    /**
     * Background and foreground are separate ImageViews with their own ids; both must be present
     * for binding to succeed.
     */
    @NonNull
    public final ImageView ivLocalAudioBackground;

    @NonNull
    public final ImageView ivLocalAudioForeground;

    @NonNull
    public final ImageView ivRedo;

    @NonNull
    public final ImageView ivUndo;

    @NonNull
    public final ImageView ivUnmute;

    /**
     * Private; only bind calls it, after every argument has been checked against null, so the
     * fields never hold null.
     */
    private FcrBoardLandActionLayoutBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull FcrAudioVolumeView avvAudioVolume,
        @NonNull FrameLayout cvAudio,
        @NonNull TextView exitDraw,
        @NonNull FcrPulseLoaderView exitDrawLoading,
        @NonNull FrameLayout flAudio,
        @NonNull FrameLayout flRedo,
        @NonNull ImageView ivLocalAudioBackground,
        @NonNull ImageView ivLocalAudioForeground,
        @NonNull ImageView ivRedo,
        @NonNull ImageView ivUndo,
        @NonNull ImageView ivUnmute
    ) {
        this.rootView = rootView;
        this.avvAudioVolume = avvAudioVolume;
        this.cvAudio = cvAudio;
        this.exitDraw = exitDraw;
        this.exitDrawLoading = exitDrawLoading;
        this.flAudio = flAudio;
        this.flRedo = flRedo;
        this.ivLocalAudioBackground = ivLocalAudioBackground;
        this.ivLocalAudioForeground = ivLocalAudioForeground;
        this.ivRedo = ivRedo;
        this.ivUndo = ivUndo;
        this.ivUnmute = ivUnmute;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the FcrBoardLandActionLayoutBinding layout from a LayoutInflater.
     *
     * @param inflater The LayoutInflater used for inflating the layout.
     * @return The inflated FcrBoardLandActionLayoutBinding instance.
     */
    @NonNull
    public static FcrBoardLandActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns an unattached root, built without parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the FcrBoardLandActionLayoutBinding layout with a given parent.
     * If attachToParent is true, the inflated layout is also attached to the parent.
     *
     * @param inflater The LayoutInflater used for inflating the layout.
     * @param parent The parent ViewGroup to attach the inflated layout to.
     * @param attachToParent If true, the inflated layout is attached to the parent.
     * @return The inflated FcrBoardLandActionLayoutBinding instance.
     */
    @NonNull
    public static FcrBoardLandActionLayoutBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false in every case, because with true the inflater returns
        // the parent, and bind would receive it instead of this layout's root. Attachment happens
        // next instead.
        View root = inflater.inflate(R.layout.fcr_board_land_action_layout, parent, false);
        // parent is dereferenced here, so it must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the views inside the given root view to the corresponding fields in the binding object.
     * This allows direct access to views without using findViewById.
     *
     * @param rootView The root view of the inflated layout.
     * @return The bound FcrBoardLandActionLayoutBinding instance.
     * @throws NullPointerException If any required view is missing.
     */
    @NonNull
    public static FcrBoardLandActionLayoutBinding bind(@NonNull View rootView) {
        // Holds the last id assigned before a failed lookup; the throw reads it to name the
        // missing view.
        int id;
        // The labeled block lets every null check share one throw: a break jumps past the return
        // to the code after the block.
        missingId: {
            // With eleven checks in sequence, the first gap wins. For example, if avv_audio_volume
            // through fl_redo all exist but iv_local_audio_background does not, six lookups
            // succeed and the seventh id is reported.
            id = R.id.avv_audio_volume;
            // The result of findChildViewById is cast to the declared type without a check, so a
            // view of another class under this id throws ClassCastException.
            FcrAudioVolumeView avvAudioVolume = ViewBindings.findChildViewById(rootView, id);
            if (avvAudioVolume == null) {
                break missingId;
            }

            id = R.id.cv_audio;
            FrameLayout cvAudio = ViewBindings.findChildViewById(rootView, id);
            if (cvAudio == null) {
                break missingId;
            }

            id = R.id.exit_draw;
            TextView exitDraw = ViewBindings.findChildViewById(rootView, id);
            if (exitDraw == null) {
                break missingId;
            }

            id = R.id.exit_draw_loading;
            FcrPulseLoaderView exitDrawLoading = ViewBindings.findChildViewById(rootView, id);
            if (exitDrawLoading == null) {
                break missingId;
            }

            id = R.id.fl_audio;
            FrameLayout flAudio = ViewBindings.findChildViewById(rootView, id);
            if (flAudio == null) {
                break missingId;
            }

            id = R.id.fl_redo;
            FrameLayout flRedo = ViewBindings.findChildViewById(rootView, id);
            if (flRedo == null) {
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

            id = R.id.iv_redo;
            ImageView ivRedo = ViewBindings.findChildViewById(rootView, id);
            if (ivRedo == null) {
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

            // Only reached when all eleven lookups returned views; the cast of rootView is the
            // last requirement.
            return new FcrBoardLandActionLayoutBinding((ConstraintLayout) rootView, avvAudioVolume, cvAudio, exitDraw,
                exitDrawLoading, flAudio, flRedo, ivLocalAudioBackground, ivLocalAudioForeground, ivRedo, ivUndo,
                ivUnmute);
        }
        // getResourceName gives the full package:type/entry name of the id left in id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
