// Stand-in for the Alcor camera SDK (a device SDK that can't be had): the SDK's extension-unit
// controls of an opened camera; the stand-in offers no controls, the callers only keep the object.
package com.melrizo.camera;

public class AKXU {

    AKXU() {
    }
}
