/*
 * Stand-in for the BlurView library's RenderScript blur algorithm: holds the context it was made
 * with; no blur is computed.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {
    private final Context context;

    public RenderScriptBlur(Context context) {
        this.context = context;
    }
}
