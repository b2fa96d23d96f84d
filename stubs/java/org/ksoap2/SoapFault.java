// A small replacement, written here, for the part of the ksoap2 API the app calls: a SOAP Fault
// returned by the server. The transport puts it in bodyIn; getResponse() throws it.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    private final String faultcode;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + getMessage() + "'";
    }
}
