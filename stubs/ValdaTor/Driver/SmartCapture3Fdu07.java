// Stand-in for the vendor's FDU07 smart capture (a vendor image algorithm that can't be had): the
// FDU06 stand-in's behaviour (see SmartCapture3Fdu06), one image passed through unchanged.
package ValdaTor.Driver;

public class SmartCapture3Fdu07 extends SmartCapture3Fdu06 {

    public SmartCapture3Fdu07(FakeDetectFdu07 fakeDetector, SMART_CAPTURE3_DETAIL details) {
        super(fakeDetector, details);
    }
}
