/*
 * Plain mutable holder that a caller allocates and a device query then fills in place. Every
 * numeric field starts at zero, and deviceSN is allocated up front so the serial bytes can be
 * copied straight into it.
 */
package ValdaTor.Driver;

/**
 * Device information filled by ISensor.getDeviceInfo: image size and settings, the firmware
 * version (bcdDevice of the device descriptor) and the serial number.
 */
public class DeviceInfoParam {

    public long deviceID;
    /**
     * 15 serial-number characters and a terminating 0: the 16 bytes the firmware-data tables copy.
     */
    public byte[] deviceSN = new byte[16];
    public int comPort;
    public int comSpeed;
    public int imageWidth;
    public int imageHeight;
    public int contrast;
    public int brightness;
    public int gain;
    public int imageDPI;
    public int FWVersion;
}
