/*
 * Binds the share screen, which holds a board frame and three toolbox components that are
 * themselves custom views. The layout's children are merged into the caller's parent, which serves
 * as the root. bind fetches the four children by id and throws on the first one that is absent.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.video.component.FcrBoardFrameLayout;
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardCanvasOptionComponent;
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardPaintStyleComponent;
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardSettingComponent;

/** ViewBinding for {@code fcr_mark_board_share_component.xml} (merge layout inflated into the parent). */
public final class FcrMarkBoardShareComponentBinding implements ViewBinding {
    /**
     * The parent container given to inflate or bind.
     */
    @NonNull
    private final View rootView;

    /**
     * The view with id colorStyle must be an FcrMarkBoardPaintStyleComponent for this field to be
     * filled.
     */
    @NonNull
    public final FcrMarkBoardPaintStyleComponent colorStyle;

    @NonNull
    public final FcrBoardFrameLayout flBoard;

    @NonNull
    public final FcrMarkBoardSettingComponent setting;

    @NonNull
    public final FcrMarkBoardCanvasOptionComponent toolbox;

    private FcrMarkBoardShareComponentBinding(@NonNull View rootView,
            @NonNull FcrMarkBoardPaintStyleComponent colorStyle,
            @NonNull FcrBoardFrameLayout flBoard,
            @NonNull FcrMarkBoardSettingComponent setting,
            @NonNull FcrMarkBoardCanvasOptionComponent toolbox) {
        this.rootView = rootView;
        this.colorStyle = colorStyle;
        this.flBoard = flBoard;
        this.setting = setting;
        this.toolbox = toolbox;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FcrMarkBoardShareComponentBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Rejects a null parent, since the children are attached to it and looked up under it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Inflates into parent, so parent is the only view holding the new children.
        inflater.inflate(R.layout.fcr_mark_board_share_component, parent);
        return bind(parent);
    }

    @NonNull
    public static FcrMarkBoardShareComponentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups run in the order colorStyle, fl_board, setting, toolbox. If setting is absent,
        // id is R.id.setting at the break, and the message names it even if toolbox is also
        // missing.
        missingId: {
            id = R.id.colorStyle;
            FcrMarkBoardPaintStyleComponent colorStyle = ViewBindings.findChildViewById(rootView, id);
            if (colorStyle == null) {
                break missingId;
            }

            id = R.id.fl_board;
            FcrBoardFrameLayout flBoard = ViewBindings.findChildViewById(rootView, id);
            if (flBoard == null) {
                break missingId;
            }

            id = R.id.setting;
            FcrMarkBoardSettingComponent setting = ViewBindings.findChildViewById(rootView, id);
            if (setting == null) {
                break missingId;
            }

            id = R.id.toolbox;
            FcrMarkBoardCanvasOptionComponent toolbox = ViewBindings.findChildViewById(rootView, id);
            if (toolbox == null) {
                break missingId;
            }

            // Reached only when all four components were found.
            return new FcrMarkBoardShareComponentBinding(rootView, colorStyle, flBoard, setting, toolbox);
        }
        // Runs only after a break and resolves the id held at that point to its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
