/*
 * Binds a layout whose only referenced view is its CardView root, so binding is a null check and a
 * cast with no child lookups.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import cn.jalvilia.ui.R;

/**
 * ViewBinding for {@code fcr_mark_board_option_menu_simple.xml}.
 */
public final class FcrMarkBoardOptionMenuSimpleBinding implements ViewBinding {
    /**
     * The same instance as cardRoot.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView cardRoot;

    private FcrMarkBoardOptionMenuSimpleBinding(@NonNull CardView rootView, @NonNull CardView cardRoot) {
        this.rootView = rootView;
        this.cardRoot = cardRoot;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static FcrMarkBoardOptionMenuSimpleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FcrMarkBoardOptionMenuSimpleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the card to parent only on request, so bind always receives
        // the card itself.
        View root = inflater.inflate(R.layout.fcr_mark_board_option_menu_simple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FcrMarkBoardOptionMenuSimpleBinding bind(@NonNull View rootView) {
        // With no children to look up, this is the only null guard; a null root fails here with
        // the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the inflated root is not a CardView.
        CardView cardRoot = (CardView) rootView;
        return new FcrMarkBoardOptionMenuSimpleBinding((CardView) rootView, cardRoot);
    }
}
