// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2 is served by no registry here):
// only the members the app calls, written from its callers.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    /** The answer's body element, as parsed by the transport. */
    public Object bodyIn;
    /** The request's body element. */
    public Object bodyOut;

    /**
     * The version is ignored here, while ksoap2 stores it.
     */
    public SoapEnvelope(int version) {
    }
}
