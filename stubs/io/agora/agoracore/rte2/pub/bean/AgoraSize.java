// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a width and height in pixels.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

public class AgoraSize {
    private final int width;
    private final int height;

    public AgoraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
