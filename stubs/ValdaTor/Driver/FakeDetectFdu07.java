// Stand-in for the vendor's FDU07 fake-finger detector (a vendor image algorithm that can't be
// had): it keeps the sensor it is set up for, for the smart-capture stand-in, and instead of the
// vendor's analysis it flags a "lined" frame by the row measure of the FDU06 stand-in.
package ValdaTor.Driver;

public class FakeDetectFdu07 {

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
        return FakeDetectFdu06.isLined(width, height, frame);
    }

    public void close() {
        m_device = null;
    }
}
