// Stand-in for the Alcor camera SDK (a device SDK that can't be had): one video stream of a
// camera, read from its USB Video Class descriptors: format is the descriptor subtype of the
// stream's format (4 uncompressed YUYV, 6 MJPEG), width and height come from its frame
// descriptor, streamId is its place in the camera's list.
package com.melrizo.camera;

public class StreamConfig {

    public byte streamId;
    public int format;
    public int width;
    public int height;

    /** bFormatIndex and bFrameIndex, which videoStart commits to the camera. */
    final int mFormatIndex;
    final int mFrameIndex;

    StreamConfig(int streamId, int format, int width, int height, int formatIndex, int frameIndex) {
        this.streamId = (byte) streamId;
        this.format = format;
        this.width = width;
        this.height = height;
        mFormatIndex = formatIndex;
        mFrameIndex = frameIndex;
    }
}
