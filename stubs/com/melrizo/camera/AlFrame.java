// Stand-in for the Alcor camera SDK (a device SDK that can't be had): a frame buffer sized for
// one uncompressed (YUYV, 2 bytes a pixel) frame of the stream config, or empty for no config;
// validBufferLength is how many bytes the last getVideo wrote.
package com.melrizo.camera;

import java.nio.ByteBuffer;

public class AlFrame {

    public int validBufferLength;

    private final ByteBuffer mBuffer;

    public AlFrame(StreamConfig config) {
        mBuffer = ByteBuffer.allocate(config == null ? 0 : config.width * config.height * 2);
    }

    public ByteBuffer getFrameByteBuffer() {
        return mBuffer;
    }
}
