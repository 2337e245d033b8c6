/*
 * Holds the result codes as int constants, which compare directly with the long codes that driver
 * calls return.
 */
package ValdaTor.Driver;

/**
 * Result codes shared by the sensor drivers. Every driver call returns a plain long code, 0 on
 * success; 3 is the driver-wide code for a missing or out-of-range argument (ISensor returns the
 * same 3 for a null array or a brightness above 100).
 */
public final class SGFDxErrorCode {

    public static final int SGFDX_ERROR_NONE = 0;
    public static final int SGFDX_ERROR_INVALID_PARAM = 3;

    private SGFDxErrorCode() {
    }
}
