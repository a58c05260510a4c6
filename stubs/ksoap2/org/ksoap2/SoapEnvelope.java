// Stand-in for ksoap2's SoapEnvelope (ksoap2 is on no registry here): only what the app calls.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the version the app asks for. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The body element of the answer, as a SoapObject. */
    public Object bodyIn;

    /**
     * Ignores version, unlike ksoap2, which stores it.
     */
    public SoapEnvelope(int version) {
    }
}
