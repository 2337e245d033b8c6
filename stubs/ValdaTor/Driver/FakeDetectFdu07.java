// Stand-in for the vendor's FDU07 fake-finger detector (a vendor image algorithm that can't be
// had): the FDU06 stand-in's behaviour (see FakeDetectFdu06).
package ValdaTor.Driver;

public class FakeDetectFdu07 extends FakeDetectFdu06 {
}
