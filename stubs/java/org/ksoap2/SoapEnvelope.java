// A small replacement, written here, for the part of the ksoap2 API the app calls: the SOAP 1.1
// envelope a task fills and hands to HttpTransportSE.call, which puts the reply's body in bodyIn.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SoapEnvelope {

    /** SOAP 1.1, the only version the app uses. */
    public static final int VER11 = 110;

    /** The reply's body after a call: a SoapFault, or the body's first element. */
    public Object bodyIn;

    protected SoapEnvelope(int version) {
    }

    /** Writes the request envelope (called by the transport). */
    public abstract void write(OutputStream out) throws IOException;

    /** Reads a reply envelope into bodyIn (called by the transport). */
    public abstract void parse(InputStream in) throws IOException;
}
