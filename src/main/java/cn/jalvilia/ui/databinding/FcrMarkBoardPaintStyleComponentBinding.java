/*
 * Binds the paint style strip, which holds three FcrBoardDotView entries and five colour
 * ImageViews. inflate merges the layout's children into the supplied parent and binds against that
 * parent, which becomes the root. bind finds all eight children by id in a fixed order. It throws
 * a NullPointerException naming the first child it cannot find, so a returned binding always has
 * every field set.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.component.board.FcrBoardDotView;
import cn.jalvilia.ui.R;

/** ViewBinding for {@code fcr_mark_board_paint_style_component.xml} (merge layout inflated into the parent). */
public final class FcrMarkBoardPaintStyleComponentBinding implements ViewBinding {
    /**
     * This is the container passed to inflate or bind, not a view of this layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final FcrBoardDotView dot1;

    @NonNull
    public final FcrBoardDotView dot2;

    @NonNull
    public final FcrBoardDotView dot3;

    @NonNull
    public final ImageView ivColorBlue;

    @NonNull
    public final ImageView ivColorGreen;

    @NonNull
    public final ImageView ivColorPurple;

    @NonNull
    public final ImageView ivColorRed;

    @NonNull
    public final ImageView ivColorYellow;

    /**
     * Private, so only bind creates instances, and only after all eight views are found.
     */
    private FcrMarkBoardPaintStyleComponentBinding(@NonNull View rootView, @NonNull FcrBoardDotView dot1,
            @NonNull FcrBoardDotView dot2, @NonNull FcrBoardDotView dot3, @NonNull ImageView ivColorBlue,
            @NonNull ImageView ivColorGreen, @NonNull ImageView ivColorPurple, @NonNull ImageView ivColorRed,
            @NonNull ImageView ivColorYellow) {
        this.rootView = rootView;
        this.dot1 = dot1;
        this.dot2 = dot2;
        this.dot3 = dot3;
        this.ivColorBlue = ivColorBlue;
        this.ivColorGreen = ivColorGreen;
        this.ivColorPurple = ivColorPurple;
        this.ivColorRed = ivColorRed;
        this.ivColorYellow = ivColorYellow;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FcrMarkBoardPaintStyleComponentBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent is rejected because the children are merged into it and bind searches it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches the layout's children straight to parent, with no intermediate root.
        inflater.inflate(R.layout.fcr_mark_board_paint_style_component, parent);
        return bind(parent);
    }

    @NonNull
    public static FcrMarkBoardPaintStyleComponentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // A break leaves id at the lookup that failed. For example, if iv_color_purple is missing,
        // the three dots and the blue and green views are found, id stays at R.id.iv_color_purple,
        // and that name reaches the message. Later views are never checked.
        missingId: {
            id = R.id.dot1;
            FcrBoardDotView dot1 = ViewBindings.findChildViewById(rootView, id);
            if (dot1 == null) {
                break missingId;
            }

            id = R.id.dot2;
            FcrBoardDotView dot2 = ViewBindings.findChildViewById(rootView, id);
            if (dot2 == null) {
                break missingId;
            }

            id = R.id.dot3;
            FcrBoardDotView dot3 = ViewBindings.findChildViewById(rootView, id);
            if (dot3 == null) {
                break missingId;
            }

            id = R.id.iv_color_blue;
            ImageView ivColorBlue = ViewBindings.findChildViewById(rootView, id);
            if (ivColorBlue == null) {
                break missingId;
            }

            id = R.id.iv_color_green;
            ImageView ivColorGreen = ViewBindings.findChildViewById(rootView, id);
            if (ivColorGreen == null) {
                break missingId;
            }

            id = R.id.iv_color_purple;
            ImageView ivColorPurple = ViewBindings.findChildViewById(rootView, id);
            if (ivColorPurple == null) {
                break missingId;
            }

            id = R.id.iv_color_red;
            ImageView ivColorRed = ViewBindings.findChildViewById(rootView, id);
            if (ivColorRed == null) {
                break missingId;
            }

            id = R.id.iv_color_yellow;
            ImageView ivColorYellow = ViewBindings.findChildViewById(rootView, id);
            if (ivColorYellow == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned non-null views.
            return new FcrMarkBoardPaintStyleComponentBinding(rootView, dot1, dot2, dot3, ivColorBlue, ivColorGreen,
                    ivColorPurple, ivColorRed, ivColorYellow);
        }
        // Reached only through a break; the numeric id becomes a resource name so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
