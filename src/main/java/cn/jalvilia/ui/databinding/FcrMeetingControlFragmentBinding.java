/*
 * Binds the meeting control screen: a ConstraintLayout root with a close card and icon, a settings
 * container, a title and two background views. inflate inflates detached, optionally adds the view
 * to parent, then calls bind on the new root. bind checks six children by id and uses the root
 * itself as rootLayout. As a result, rootView and rootLayout always refer to the same
 * ConstraintLayout.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jalvilia.ui.R;

/** ViewBinding for {@code fcr_meeting_control_fragment.xml}. */
public final class FcrMeetingControlFragmentBinding implements ViewBinding {
    /**
     * The same instance as rootLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cvSettingClose;

    @NonNull
    public final ImageView ivSettingClose;

    /**
     * bind only locates this container; nothing is added to it here.
     */
    @NonNull
    public final LinearLayout llSettingsContainer;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView tvSettingMainTitle;

    @NonNull
    public final View vActionBg;

    @NonNull
    public final View vSettingBg;

    private FcrMeetingControlFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView cvSettingClose, @NonNull ImageView ivSettingClose,
            @NonNull LinearLayout llSettingsContainer, @NonNull ConstraintLayout rootLayout,
            @NonNull TextView tvSettingMainTitle, @NonNull View vActionBg, @NonNull View vSettingBg) {
        this.rootView = rootView;
        this.cvSettingClose = cvSettingClose;
        this.ivSettingClose = ivSettingClose;
        this.llSettingsContainer = llSettingsContainer;
        this.rootLayout = rootLayout;
        this.tvSettingMainTitle = tvSettingMainTitle;
        this.vActionBg = vActionBg;
        this.vSettingBg = vSettingBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FcrMeetingControlFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout is neither attached nor given container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FcrMeetingControlFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards only when attachToParent is
        // true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fcr_meeting_control_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FcrMeetingControlFragmentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id tracks the current lookup. If v_action_bg is missing, the three earlier lookups and
        // the tv_setting_main_title lookup succeed, as does the rootLayout cast, and id is
        // R.id.v_action_bg when the break lands.
        missingId: {
            id = R.id.cv_setting_close;
            CardView cvSettingClose = ViewBindings.findChildViewById(rootView, id);
            if (cvSettingClose == null) {
                break missingId;
            }

            id = R.id.iv_setting_close;
            ImageView ivSettingClose = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingClose == null) {
                break missingId;
            }

            id = R.id.ll_settings_container;
            LinearLayout llSettingsContainer = ViewBindings.findChildViewById(rootView, id);
            if (llSettingsContainer == null) {
                break missingId;
            }

            // No lookup and no change to id here. rootLayout is a cast of rootView, so it can
            // never be reported missing, but it throws ClassCastException if the root is another
            // type.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.tv_setting_main_title;
            TextView tvSettingMainTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingMainTitle == null) {
                break missingId;
            }

            id = R.id.v_action_bg;
            View vActionBg = ViewBindings.findChildViewById(rootView, id);
            if (vActionBg == null) {
                break missingId;
            }

            id = R.id.v_setting_bg;
            View vSettingBg = ViewBindings.findChildViewById(rootView, id);
            if (vSettingBg == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded; rootView is cast again, giving the same
            // object as rootLayout.
            return new FcrMeetingControlFragmentBinding((ConstraintLayout) rootView, cvSettingClose, ivSettingClose,
                    llSettingsContainer, rootLayout, tvSettingMainTitle, vActionBg, vSettingBg);
        }
        // Reached only through a break; names the missing view by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
