/*
 * Stand-in for the real-time SDK: the local window of a whiteboard or annotation layer. The canvas
 * is not rebuilt: contentView is a plain empty view, and the window keeps the tool, colours,
 * writability that the calls set, and counts a touch on a writable window as one stroke.
 */
package io.agora.agoracore.core2.control.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType;
import io.agora.agoracore.core2.utils.FcrProgressCallback;
import io.agora.agoracore.rte2.pub.bean.AgoraSize;
import io.agora.core.common.obs.FcrCallback;
import java.util.ArrayList;
import java.util.List;

public class FcrBoardMainWindow {
    private final List<FcrBoardMainWindowObserver> observers = new ArrayList<>();
    private final FrameLayout contentView;
    private FcrBoardToolType toolType = FcrBoardToolType.NONE;
    private boolean writable;
    private boolean autoCancelDraw = true;
    private int backgroundColor;
    private int strokeColor;
    private int strokeWidth;
    private int width;
    private int height;
    private int strokes;
    private int undone;

    public FcrBoardMainWindow(Context context) {
        contentView = new FrameLayout(context);
        contentView.setOnTouchListener((view, event) -> {
            if (!writable) return false;
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                strokes++;
                undone = 0;
                notifyUndoRedo();
            }
            return true;
        });
    }

    public View getContentView() { return contentView; }

    private static void post(Runnable r) {
        Looper looper = Looper.getMainLooper();
        if (looper == null) r.run(); else new Handler(looper).post(r);
    }

    public FcrBoardToolType getToolType() { return toolType; }
    public void setToolType(FcrBoardToolType toolType) { this.toolType = toolType; }

    public boolean getWritable() { return writable; }

    public void setWritable(boolean writable, FcrCallback<Boolean> callback) {
        this.writable = writable;
        if (callback != null) post(() -> callback.onSuccess(writable));
    }

    public boolean getAutoCancelDraw() { return autoCancelDraw; }
    public void setAutoCancelDraw(boolean autoCancelDraw) { this.autoCancelDraw = autoCancelDraw; }

    public int getBackgroundColor() { return backgroundColor; }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        contentView.setBackgroundColor(color);
    }

    public void setStokeColor(int color) { strokeColor = color; }
    public void setStokeWidth(int width) { strokeWidth = width; }

    public void updateWindowSize(AgoraSize size) {
        width = size.getWidth();
        height = size.getHeight();
    }

    public void undo() {
        if (strokes == 0) return;
        strokes--;
        undone++;
        notifyUndoRedo();
    }

    public void redo() {
        if (undone == 0) return;
        undone--;
        strokes++;
        notifyUndoRedo();
    }

    public void clean() {
        strokes = 0;
        undone = 0;
        notifyUndoRedo();
    }

    /** One blank image of the window's size; the stand-in has no pages beyond the first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getAllWindowsSnapshotImageList(FcrProgressCallback callback) {
        int w = Math.max(1, width > 0 ? width : contentView.getWidth());
        int h = Math.max(1, height > 0 ? height : contentView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(backgroundColor);
        post(() -> {
            callback.onProgress(100);
            callback.onSuccess(new Bitmap[]{bitmap});
        });
    }

    public void addObserver(FcrBoardMainWindowObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(FcrBoardMainWindowObserver observer) {
        observers.remove(observer);
    }

    private void notifyUndoRedo() {
        boolean canUndo = strokes > 0;
        boolean canRedo = undone > 0;
        post(() -> {
            for (FcrBoardMainWindowObserver o : new ArrayList<>(observers)) {
                o.onUndoStateUpdated(canUndo);
                o.onRedoStateUpdated(canRedo);
            }
        });
    }
}
