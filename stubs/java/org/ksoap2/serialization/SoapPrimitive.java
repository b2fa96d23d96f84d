// A small replacement, written here, for the part of the ksoap2 API the app calls: a reply
// element that holds only text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    /** The element's text (null for an element marked nil). */
    @Override
    public String toString() {
        return value;
    }
}
