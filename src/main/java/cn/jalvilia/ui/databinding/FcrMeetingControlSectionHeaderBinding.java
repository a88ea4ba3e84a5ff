/*
 * Binds a layout made of a single TextView, exposed both as the root and as tvSectionTitle.
 * Binding is a null check and a cast.
 */
package cn.jalvilia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.jalvilia.ui.R;

/** ViewBinding for {@code fcr_meeting_control_section_header.xml} (TextView root). */
public final class FcrMeetingControlSectionHeaderBinding implements ViewBinding {
    /**
     * The same instance as tvSectionTitle.
     */
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvSectionTitle;

    private FcrMeetingControlSectionHeaderBinding(@NonNull TextView rootView, @NonNull TextView tvSectionTitle) {
        this.rootView = rootView;
        this.tvSectionTitle = tvSectionTitle;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static FcrMeetingControlSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the header is neither attached nor given container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FcrMeetingControlSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the view to parent only on request, so bind gets the TextView
        // itself.
        View root = inflater.inflate(R.layout.fcr_meeting_control_section_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FcrMeetingControlSectionHeaderBinding bind(@NonNull View rootView) {
        // The only guard, since there are no child lookups; a null root fails with the message
        // rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the root is not a TextView.
        TextView tvSectionTitle = (TextView) rootView;
        return new FcrMeetingControlSectionHeaderBinding((TextView) rootView, tvSectionTitle);
    }
}
