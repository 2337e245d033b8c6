/*
 * Plain holder with one public field per descriptor field, in the descriptor's own order; every
 * field reads zero until it is filled.
 */
package ValdaTor.Driver;

/**
 * The 18-byte USB device descriptor, one field per descriptor field. ISensor.getDeviceDescriptor
 * fills it from a GET_DESCRIPTOR request; the 16-bit fields are Java shorts, so values at or above
 * 0x8000 read back negative.
 */
public class USBDeviceDescriptor {
    public byte bLength;
    public byte bDescriptorType;
    public short bcdUSB;
    public byte bDeviceClass;
    public byte bDeviceSubClass;
    public byte bDeviceProtocol;
    public byte bMaxPacketSize0;
    /**
     * Masking with 0xffff, as in idVendor & 0xffff, recovers the unsigned 16-bit value; the same
     * applies to bcdUSB, idProduct and bcdDevice.
     */
    public short idVendor;
    public short idProduct;
    public short bcdDevice;
    public byte iManufacturer;
    public byte iProduct;
    public byte iSerialNumber;
    public byte bNumConfigurations;
}
