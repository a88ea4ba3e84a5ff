/*
 * Stand-in for the BlurView library's view: a plain FrameLayout that keeps the blur settings its
 * callers give (source view, algorithm, radius, auto-update, frame clear drawable) and blurs
 * nothing; its children draw as in any FrameLayout.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    private ViewGroup blurSource;
    private RenderScriptBlur algorithm;
    private float blurRadius;
    private boolean blurAutoUpdate;
    private Drawable frameClearDrawable;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurView setupWith(ViewGroup rootView) {
        return setupWith(rootView, null);
    }

    public BlurView setupWith(ViewGroup rootView, RenderScriptBlur algorithm) {
        this.blurSource = rootView;
        this.algorithm = algorithm;
        return this;
    }

    public BlurView setBlurAutoUpdate(boolean enabled) {
        this.blurAutoUpdate = enabled;
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable drawable) {
        this.frameClearDrawable = drawable;
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        this.blurRadius = radius;
        return this;
    }
}
