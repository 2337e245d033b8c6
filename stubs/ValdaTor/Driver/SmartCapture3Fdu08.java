// Stand-in for the vendor's FDU08 smart capture (a vendor image algorithm that can't be had):
// instead of the vendor's exposure search and fake-finger check, GetImage takes one image from the
// sensor the fake detector was set up for (ISensor.captureImage) and passes it through unchanged.
package ValdaTor.Driver;

public class SmartCapture3Fdu08 {

    /**
     * Capture parameters the driver fills in before creating the smart capture.
     */
    public static class SMART_CAPTURE3_DETAIL {
        public int size;
        public int version;
        public long capture_speed;
        public int num_of_brightnesses;
        public int[] brightnesses = new int[11];
        public int image_height;
        public int image_width;
        public int image_size;
        public int num_of_images;
        public byte[] images;

        /**
         * Byte length of the record with a one-byte image area (eight 4-byte values, eleven
         * 4-byte brightnesses, one image byte); the driver adds its image bytes and takes that one
         * byte off.
         */
        public static int length() {
            return DataConversion.intLength * 8 + DataConversion.intLength * 11
                    + DataConversion.byteLength;
        }
    }

    private final FakeDetectFdu08 m_fakeDetector;
    private final int m_imageSize;

    public SmartCapture3Fdu08(FakeDetectFdu08 fakeDetector, SMART_CAPTURE3_DETAIL details) {
        m_fakeDetector = fakeDetector;
        m_imageSize = details == null ? 0 : details.image_size;
    }

    public void Start(int fakeDetectionLevel, boolean initColors) {
    }

    /**
     * One ISensor.captureImage call: the modified image when modifyImage is set, the raw frame
     * otherwise. Returns 3 for a null buffer or one smaller than the image size of the details,
     * 2 when there is no sensor, else the capture's own result.
     */
    public long GetImage(byte[] image, int fakeDetectionLevel, int brightness, long exposure,
                         boolean firstImage, boolean modifyImage, boolean allowAdjustSpeed) {
        if (image == null || (modifyImage && image.length < m_imageSize)) {
            return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
        }
        ISensor device = m_fakeDetector == null ? null : m_fakeDetector.getDevice();
        if (device == null) {
            return 2;
        }
        return device.captureImage(image, modifyImage, false, null, null, null);
    }

    public void End() {
    }

    public void close() {
    }
}
