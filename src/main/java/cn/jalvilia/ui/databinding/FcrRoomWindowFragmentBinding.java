/*
 * Binds a room-window layout whose root is a ConstraintLayout holding two FrameLayouts and a
 * watermark component, and exposes them as typed final fields. inflate creates the root detached
 * and can optionally add it to a parent. bind then finds the three children by ID and fails with
 * the missing ID's resource name.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.watermark.FcrWatermarkViewComponent;
import cn.jalvilia.ui.R;

public final class FcrRoomWindowFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout flUiScreenShare;
    @NonNull
    public final FrameLayout flUiWindow;
    @NonNull
    public final FcrWatermarkViewComponent watermarkSpeaker;

    private FcrRoomWindowFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flUiScreenShare,
            @NonNull FrameLayout flUiWindow,
            @NonNull FcrWatermarkViewComponent watermarkSpeaker) {
        this.rootView = rootView;
        this.flUiScreenShare = flUiScreenShare;
        this.flUiWindow = flUiWindow;
        this.watermarkSpeaker = watermarkSpeaker;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FcrRoomWindowFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout parameters from the layout file are not resolved
        // against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FcrRoomWindowFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so a parent only supplies layout parameters here. The root is
        // added explicitly when attachToParent is true, and either way bind receives the layout's
        // own root.
        View root = inflater.inflate(R.layout.fcr_room_window_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FcrRoomWindowFragmentBinding bind(@NonNull View rootView) {
        int viewId = R.id.fl_ui_screen_share;
        FrameLayout flUiScreenShare = ViewBindings.findChildViewById(rootView, viewId);
        if (flUiScreenShare != null) {
            viewId = R.id.fl_ui_window;
            FrameLayout flUiWindow = ViewBindings.findChildViewById(rootView, viewId);
            if (flUiWindow != null) {
                viewId = R.id.watermark_speaker;
                FcrWatermarkViewComponent watermarkSpeaker = ViewBindings.findChildViewById(rootView, viewId);
                if (watermarkSpeaker != null) {
                    // The cast requires the root to be a ConstraintLayout. A view of any other
                    // class fails here with ClassCastException, even if it has all three children.
                    return new FcrRoomWindowFragmentBinding((ConstraintLayout) rootView,
                        flUiScreenShare, flUiWindow, watermarkSpeaker);
                }
            }
        }
        // viewId holds the first ID that was not found, because each lookup runs only after the
        // previous one succeeded.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
