/*
 * Binds the option menu card to typed references for a row, a title and three switches. inflate
 * always inflates without attaching, using parent only for layout parameters. It adds the view to
 * parent only when asked and then calls bind on the inflated root. bind casts the root to
 * MaterialCardView and looks up five required children, failing on the first one that is absent.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;
import cn.jalvilia.ui.foundation.component.FcrUISwitch;

import com.google.android.material.card.MaterialCardView;

/** ViewBinding for {@code fcr_mark_board_option_menu.xml}. */
public final class FcrMarkBoardOptionMenuBinding implements ViewBinding {
    /**
     * The same object as cardRoot; both come from the root passed to bind.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView cardRoot;

    @NonNull
    public final LinearLayout llTogether;

    @NonNull
    public final FcrUISwitch switchShareAudio;

    @NonNull
    public final FcrUISwitch switchShowName;

    @NonNull
    public final FcrUISwitch switchTogether;

    @NonNull
    public final TextView tvTogether;

    private FcrMarkBoardOptionMenuBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView cardRoot, @NonNull LinearLayout llTogether,
            @NonNull FcrUISwitch switchShareAudio, @NonNull FcrUISwitch switchShowName,
            @NonNull FcrUISwitch switchTogether, @NonNull TextView tvTogether) {
        this.rootView = rootView;
        this.cardRoot = cardRoot;
        this.llTogether = llTogether;
        this.switchShareAudio = switchShareAudio;
        this.switchShowName = switchShowName;
        this.switchTogether = switchTogether;
        this.tvTogether = tvTogether;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static FcrMarkBoardOptionMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates standalone: with no parent, the card gets no container layout parameters and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FcrMarkBoardOptionMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the view below keeps attachment under this method's control.
        // Inflating with true would return parent instead of the card.
        View root = inflater.inflate(R.layout.fcr_mark_board_option_menu, parent, false);
        // When attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FcrMarkBoardOptionMenuBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        MaterialCardView cardRoot = (MaterialCardView) rootView;

        int id;
        // id holds the id of the current lookup, so a break leaves it naming the missing view. For
        // example, if switch_show_name is missing, ll_together and switch_share_audio were found
        // and the exception reports switch_show_name.
        missingId: {
            id = R.id.ll_together;
            LinearLayout llTogether = ViewBindings.findChildViewById(rootView, id);
            if (llTogether == null) {
                break missingId;
            }

            id = R.id.switch_share_audio;
            FcrUISwitch switchShareAudio = ViewBindings.findChildViewById(rootView, id);
            if (switchShareAudio == null) {
                break missingId;
            }

            id = R.id.switch_show_name;
            FcrUISwitch switchShowName = ViewBindings.findChildViewById(rootView, id);
            if (switchShowName == null) {
                break missingId;
            }

            id = R.id.switch_together;
            FcrUISwitch switchTogether = ViewBindings.findChildViewById(rootView, id);
            if (switchTogether == null) {
                break missingId;
            }

            id = R.id.tv_together;
            TextView tvTogether = ViewBindings.findChildViewById(rootView, id);
            if (tvTogether == null) {
                break missingId;
            }

            // rootView is cast again rather than reusing cardRoot, but both arguments are the same
            // instance.
            return new FcrMarkBoardOptionMenuBinding((MaterialCardView) rootView, cardRoot, llTogether,
                    switchShareAudio, switchShowName, switchTogether, tvTogether);
        }
        // Reached only through a break; resolves the id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
