/*
 * Binds the mark-board option strip to typed view references. inflate adds the layout's children
 * directly into a caller-supplied parent, and bind then looks up nine required children by id
 * under that parent. The parent becomes the root that getRoot returns. A missing child aborts the
 * bind with a NullPointerException that names the first absent id, so a caller gets either every
 * field or no binding.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.views.FcrPulseLoaderView;

/** ViewBinding for {@code fcr_mark_board_option_component.xml} (merge layout inflated into the parent). */
public final class FcrMarkBoardOptionComponentBinding implements ViewBinding {
    /**
     * This is the parent passed to inflate or bind, not a view from the layout; every field below
     * is a descendant of it.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView ivCollapseLeft;

    @NonNull
    public final ImageView ivCollapseRight;

    @NonNull
    public final View lineCenter;

    @NonNull
    public final View lineCollapseLeft;

    @NonNull
    public final View lineCollapseRight;

    @NonNull
    public final LinearLayout llCenter;

    @NonNull
    public final LinearLayout llMark;

    /**
     * Found under id ll_mark_loading and held as FcrPulseLoaderView, so the view with that id must
     * have this type.
     */
    @NonNull
    public final FcrPulseLoaderView llMarkLoading;

    @NonNull
    public final LinearLayout llSetting;

    /**
     * Private, so instances come only from bind, which passes a non-null value for every argument.
     */
    private FcrMarkBoardOptionComponentBinding(@NonNull View rootView, @NonNull ImageView ivCollapseLeft,
            @NonNull ImageView ivCollapseRight, @NonNull View lineCenter, @NonNull View lineCollapseLeft,
            @NonNull View lineCollapseRight, @NonNull LinearLayout llCenter, @NonNull LinearLayout llMark,
            @NonNull FcrPulseLoaderView llMarkLoading, @NonNull LinearLayout llSetting) {
        this.rootView = rootView;
        this.ivCollapseLeft = ivCollapseLeft;
        this.ivCollapseRight = ivCollapseRight;
        this.lineCenter = lineCenter;
        this.lineCollapseLeft = lineCollapseLeft;
        this.lineCollapseRight = lineCollapseRight;
        this.llCenter = llCenter;
        this.llMark = llMark;
        this.llMarkLoading = llMarkLoading;
        this.llSetting = llSetting;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FcrMarkBoardOptionComponentBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent is rejected up front, because the children are attached to it and bind
        // searches under it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // This two-argument form attaches the inflated children to parent, so no separate root
        // view is created.
        inflater.inflate(R.layout.fcr_mark_board_option_component, parent);
        // Binds against parent because it is the view that now holds the new children.
        return bind(parent);
    }

    @NonNull
    public static FcrMarkBoardOptionComponentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores its id before searching, so a break leaves id pointing at the view that
        // is missing. For example, if ll_mark is absent, the six earlier lookups succeed, id
        // equals R.id.ll_mark, and the exception names it. Views already found are discarded.
        missingId: {
            id = R.id.iv_collapse_left;
            ImageView ivCollapseLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivCollapseLeft == null) {
                break missingId;
            }

            id = R.id.iv_collapse_right;
            ImageView ivCollapseRight = ViewBindings.findChildViewById(rootView, id);
            if (ivCollapseRight == null) {
                break missingId;
            }

            id = R.id.line_center;
            View lineCenter = ViewBindings.findChildViewById(rootView, id);
            if (lineCenter == null) {
                break missingId;
            }

            id = R.id.line_collapse_left;
            View lineCollapseLeft = ViewBindings.findChildViewById(rootView, id);
            if (lineCollapseLeft == null) {
                break missingId;
            }

            id = R.id.line_collapse_right;
            View lineCollapseRight = ViewBindings.findChildViewById(rootView, id);
            if (lineCollapseRight == null) {
                break missingId;
            }

            id = R.id.ll_center;
            LinearLayout llCenter = ViewBindings.findChildViewById(rootView, id);
            if (llCenter == null) {
                break missingId;
            }

            id = R.id.ll_mark;
            LinearLayout llMark = ViewBindings.findChildViewById(rootView, id);
            if (llMark == null) {
                break missingId;
            }

            id = R.id.ll_mark_loading;
            FcrPulseLoaderView llMarkLoading = ViewBindings.findChildViewById(rootView, id);
            if (llMarkLoading == null) {
                break missingId;
            }

            id = R.id.ll_setting;
            LinearLayout llSetting = ViewBindings.findChildViewById(rootView, id);
            if (llSetting == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded.
            return new FcrMarkBoardOptionComponentBinding(rootView, ivCollapseLeft, ivCollapseRight, lineCenter,
                    lineCollapseLeft, lineCollapseRight, llCenter, llMark, llMarkLoading, llSetting);
        }
        // Runs only after a break and turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
