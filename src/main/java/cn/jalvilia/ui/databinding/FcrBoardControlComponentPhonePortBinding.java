/*
 * Wraps the views of the fcr_board_control_component_phone_port layout in a holder whose final
 * fields are set once and then read directly by callers. Construction always goes through bind,
 * either directly or from one of the inflate overloads, and bind checks seven ids one after
 * another. It matches the landscape binding except for the layout resource and the action
 * component type, FcBoardActionPhonePortComponent. Any missing view ends binding with a
 * NullPointerException carrying that view's resource name.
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
import cn.jalvilia.component.board.action.FcBoardActionPhonePortComponent;
import cn.jalvilia.ui.R;

/**
 * A view binding class for the layout {@code fcr_board_control_component_phone_port}.
 * <p>
 * The class provides direct, type-safe access to views within the layout by storing references
 * in fields, reducing the need for `findViewById` calls.
 *
 * Implements {@link androidx.viewbinding.ViewBinding} to ensure a consistent way of accessing the layout's views.
 */
public final class FcrBoardControlComponentPhonePortBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is the very view passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The only field whose type differs from the landscape binding; every other field shares its
     * id and type.
     */
    @NonNull
    public final FcBoardActionPhonePortComponent boardActionLayout;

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

    /**
     * Found under fcr_board_tool_box_wrapper, an id distinct from board_tool_box, so it and
     * boardToolBox are two separate views.
     */
    @NonNull
    public final FrameLayout fcrBoardToolBoxWrapper;

    private FcrBoardControlComponentPhonePortBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull FcBoardActionPhonePortComponent boardActionLayout,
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
     * Inflates the FcrBoardControlComponentPhonePortBinding layout from a LayoutInflater.
     *
     * @param inflater The LayoutInflater used for inflating the layout.
     * @return The inflated FcrBoardControlComponentPhonePortBinding instance.
     */
    @NonNull
    public static FcrBoardControlComponentPhonePortBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, leaving the caller to add getRoot() to a
        // container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the FcrBoardControlComponentPhonePortBinding layout with a given parent.
     * If attachToParent is true, the inflated layout is also attached to the parent.
     *
     * @param inflater The LayoutInflater used for inflating the layout.
     * @param parent The parent ViewGroup to attach the inflated layout to.
     * @param attachToParent If true, the inflated layout is attached to the parent.
     * @return The inflated FcrBoardControlComponentPhonePortBinding instance.
     */
    @NonNull
    public static FcrBoardControlComponentPhonePortBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot true would return the parent instead of the new root, so it
        // is kept false and attachment is handled separately; the parent still drives layout
        // params.
        View root = inflater.inflate(R.layout.fcr_board_control_component_phone_port, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if parent is null while attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the views inside the given root view to the corresponding fields in the binding object.
     * This allows direct access to views without using findViewById.
     *
     * @param rootView The root view of the inflated layout.
     * @return The bound FcrBoardControlComponentPhonePortBinding instance.
     * @throws NullPointerException If any required view is missing.
     */
    @NonNull
    public static FcrBoardControlComponentPhonePortBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup and is reassigned before every step, which is how
        // the throw below knows what was missing.
        int id;
        // Breaking out of this labeled block skips the return and falls through to the throw;
        // there is no other way to reach it.
        missingId: {
            // Order matters only for reporting: the first absent id in this sequence is the one
            // named, and later ids are never looked up.
            id = R.id.board_action_layout;
            // ViewBindings.findChildViewById yields null when nothing under rootView has this id,
            // which is the case each check below handles.
            FcBoardActionPhonePortComponent boardActionLayout = ViewBindings.findChildViewById(rootView, id);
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

            // Reached only when all seven views exist; the root cast needs the layout's top
            // element to be a ConstraintLayout.
            return new FcrBoardControlComponentPhonePortBinding((ConstraintLayout) rootView, boardActionLayout,
                boardBgPickLayout, boardColorPickLayout, boardSceneDownloadingLayout, boardShapePickLayout,
                boardToolBox, fcrBoardToolBoxWrapper);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // For example, a layout lacking board_tool_box fails after the first five lookups succeed,
        // and the message is the prefix followed by that id's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
