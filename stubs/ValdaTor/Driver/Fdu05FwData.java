// Stand-in for the FDU05 firmware-data table (a vendor table that is not among the driver files):
// only its sensor-window record, whose byte length Fdu06FwData adds into its field offsets; the
// record is four shorts (x, y, width, height), as in the other firmware-data tables.
package ValdaTor.Driver;

public class Fdu05FwData {

    public static class SENSOR_WINDOW {
        public static int length() {
            return DataConversion.shortLength * 4;
        }
    }
}
