// Stand-in for the vendor's FDU06 fake-finger detector (a vendor image algorithm that can't be
// had): it keeps the sensor it is set up for, for the smart-capture stand-in, and instead of the
// vendor's analysis it flags a "lined" frame by a simple row measure: neighbouring rows that differ
// far more than rows two apart, as in a frame whose alternate lines are broken.
package ValdaTor.Driver;

public class FakeDetectFdu06 {

    /**
     * Grey levels per pixel that the neighbouring-row difference must exceed, on top of twice the
     * two-rows-apart difference, for a frame to count as lined.
     */
    private static final int LINE_MARGIN = 8;

    private ISensor m_device;

    public long initialize(ISensor device, int deviceModel, int cmosType, int imageWidth,
                           int imageHeight, int fakeDetectionLevel, byte[] deviceSN, boolean flag) {
        m_device = device;
        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    ISensor getDevice() {
        return m_device;
    }

    public boolean IsLinedImage(int width, int height, byte[] frame) {
        return isLined(width, height, frame);
    }

    /**
     * Mean absolute difference of each pixel to the one a row above (near) and two rows above
     * (far). A frame smaller than width x height, or under three rows, is never lined.
     */
    static boolean isLined(int width, int height, byte[] frame) {
        if (frame == null || width <= 0 || height < 3 || frame.length < width * height) {
            return false;
        }
        long near = 0;
        long far = 0;
        for (int y = 2; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = frame[row + x] & 0xff;
                near += Math.abs(pixel - (frame[row - width + x] & 0xff));
                far += Math.abs(pixel - (frame[row - 2 * width + x] & 0xff));
            }
        }
        long pixels = (long) (height - 2) * width;
        return near > 2 * far + LINE_MARGIN * pixels;
    }

    public void close() {
        m_device = null;
    }
}
