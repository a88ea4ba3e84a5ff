/*
 * Gathers the views of the fcr_board_control_component_phone_land layout into one immutable
 * holder, so callers reach each board control through a typed field instead of repeated lookups.
 * Both inflate overloads funnel into bind, which resolves seven child ids in a fixed order. Either
 * every view is found and the private constructor stores them all, or a NullPointerException
 * naming the first absent id is thrown, so a partly filled binding is never returned.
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

import cn.jalvilia.component.board.FcrBoardBgPickLayout;
import cn.jalvilia.component.board.FcrBoardColorPickLayout;
import cn.jalvilia.component.board.FcrBoardDownloadingLayout;
import cn.jalvilia.component.board.FcrBoardShapePickLayout;
import cn.jalvilia.component.board.FcrBoardToolBoxLayout;
import cn.jalvilia.component.board.action.FcBoardActionPhoneLandComponent;
import cn.jalvilia.ui.R;

/**
 * A view binding class for the layout {@code fcr_board_control_component_phone_land}.
 * <p>
 * The class provides direct, type-safe access to views within the layout by storing references
 * in fields, reducing the need for `findViewById` calls.
 *
 * Implements {@link androidx.viewbinding.ViewBinding} to ensure a consistent way of accessing the layout's views.
 */
public final class FcrBoardControlComponentPhoneLandBinding implements ViewBinding {

    /**
     * The layout's top-level view. bind casts its argument to ConstraintLayout, so any other root
     * type fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The portrait binding maps the same board_action_layout id to
     * FcBoardActionPhonePortComponent, so this field's type differs between the two bindings.
     */
    @NonNull
    public final FcBoardActionPhoneLandComponent boardActionLayout;

    @NonNull
    public final FcrBoardBgPickLayout boardBgPickLayout;

    @NonNull
    public final FcrBoardColorPickLayout boardColorPickLayout;

    @NonNull
    public final FcrBoardDownloadingLayout boardSceneDownloadingLayout;

    @NonNull
    public final FcrBoardShapePickLayout boardShapePickLayout;

    @NonNull
    public final FcrBoardToolBoxLayout boardToolBox;

    @NonNull
    public final FrameLayout fcrBoardToolBoxWrapper;

    /**
     * Private, so instances come only from bind, which has already rejected any null lookup; the
     * constructor just stores its arguments.
     */
    private FcrBoardControlComponentPhoneLandBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull FcBoardActionPhoneLandComponent boardActionLayout,
        @NonNull FcrBoardBgPickLayout boardBgPickLayout,
        @NonNull FcrBoardColorPickLayout boardColorPickLayout,
        @NonNull FcrBoardDownloadingLayout boardSceneDownloadingLayout,
        @NonNull FcrBoardShapePickLayout boardShapePickLayout,
        @NonNull FcrBoardToolBoxLayout boardToolBox,
        @NonNull FrameLayout fcrBoardToolBoxWrapper
    ) {
        this.rootView = rootView;
        this.boardActionLayout = boardActionLayout;
        this.boardBgPickLayout = boardBgPickLayout;
        this.boardColorPickLayout = boardColorPickLayout;
        this.boardSceneDownloadingLayout = boardSceneDownloadingLayout;
        this.boardShapePickLayout = boardShapePickLayout;
        this.boardToolBox = boardToolBox;
        this.fcrBoardToolBoxWrapper = fcrBoardToolBoxWrapper;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the FcrBoardControlComponentPhoneLandBinding layout from a LayoutInflater.
     *
     * @param inflater The LayoutInflater used for inflating the layout.
     * @return The inflated FcrBoardControlComponentPhoneLandBinding instance.
     */
    @NonNull
    public static FcrBoardControlComponentPhoneLandBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no layout params are taken from a container, and the root is
        // returned unattached for the caller to place.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the FcrBoardControlComponentPhoneLandBinding layout with a given parent.
     * If attachToParent is true, the inflated layout is also attached to the parent.
     *
     * @param inflater The LayoutInflater used for inflating the layout.
     * @param parent The parent ViewGroup to attach the inflated layout to.
     * @param attachToParent If true, the inflated layout is attached to the parent.
     * @return The inflated FcrBoardControlComponentPhoneLandBinding instance.
     */
    @NonNull
    public static FcrBoardControlComponentPhoneLandBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when a parent is given: the parent only supplies layout
        // params, and attaching is done below so that bind receives the inflated root rather than
        // the parent that inflate would otherwise return.
        View root = inflater.inflate(R.layout.fcr_board_control_component_phone_land, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly.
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
     * @return The bound FcrBoardControlComponentPhoneLandBinding instance.
     * @throws NullPointerException If any required view is missing.
     */
    @NonNull
    public static FcrBoardControlComponentPhoneLandBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the id that was not found.
        int id;
        // Labeled block used as a jump target: a failed lookup breaks to the throw below, while
        // full success returns from inside, so the code after the block runs only on failure.
        missingId: {
            // Lookups stop at the first miss. For example, if board_action_layout is found but
            // board_bg_pick_layout is not, id stays R.id.board_bg_pick_layout and only that name
            // is reported, even if later views are missing too.
            id = R.id.board_action_layout;
            // The generic result is assigned to the declared subclass unchecked, so a view of
            // another class under this id throws ClassCastException here.
            FcBoardActionPhoneLandComponent boardActionLayout = ViewBindings.findChildViewById(rootView, id);
            if (boardActionLayout == null) {
                break missingId;
            }

            id = R.id.board_bg_pick_layout;
            FcrBoardBgPickLayout boardBgPickLayout = ViewBindings.findChildViewById(rootView, id);
            if (boardBgPickLayout == null) {
                break missingId;
            }

            id = R.id.board_color_pick_layout;
            FcrBoardColorPickLayout boardColorPickLayout = ViewBindings.findChildViewById(rootView, id);
            if (boardColorPickLayout == null) {
                break missingId;
            }

            id = R.id.board_scene_downloading_layout;
            FcrBoardDownloadingLayout boardSceneDownloadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (boardSceneDownloadingLayout == null) {
                break missingId;
            }

            id = R.id.board_shape_pick_layout;
            FcrBoardShapePickLayout boardShapePickLayout = ViewBindings.findChildViewById(rootView, id);
            if (boardShapePickLayout == null) {
                break missingId;
            }

            id = R.id.board_tool_box;
            FcrBoardToolBoxLayout boardToolBox = ViewBindings.findChildViewById(rootView, id);
            if (boardToolBox == null) {
                break missingId;
            }

            id = R.id.fcr_board_tool_box_wrapper;
            FrameLayout fcrBoardToolBoxWrapper = ViewBindings.findChildViewById(rootView, id);
            if (fcrBoardToolBoxWrapper == null) {
                break missingId;
            }

            return new FcrBoardControlComponentPhoneLandBinding((ConstraintLayout) rootView, boardActionLayout,
                boardBgPickLayout, boardColorPickLayout, boardSceneDownloadingLayout, boardShapePickLayout,
                boardToolBox, fcrBoardToolBoxWrapper);
        }
        // getResourceName turns the numeric id into its package:type/entry form so the message
        // names the view readably.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
