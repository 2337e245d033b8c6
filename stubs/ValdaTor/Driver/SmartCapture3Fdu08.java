// Stand-in for the vendor's FDU08 smart capture (a vendor image algorithm that can't be had): the
// FDU06 stand-in's behaviour (see SmartCapture3Fdu06), one image passed through unchanged.
package ValdaTor.Driver;

public class SmartCapture3Fdu08 extends SmartCapture3Fdu06 {

    public SmartCapture3Fdu08(FakeDetectFdu08 fakeDetector, SMART_CAPTURE3_DETAIL details) {
        super(fakeDetector, details);
    }
}
