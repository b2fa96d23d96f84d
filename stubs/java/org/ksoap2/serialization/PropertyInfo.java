// A small replacement, written here, for the part of the ksoap2 API the app calls: one named
// request value, with the type the caller declares for it.
package org.ksoap2.serialization;

public class PropertyInfo {

    public static final Class STRING_CLASS = String.class;
    public static final Class LONG_CLASS = Long.class;
    public static final Class INTEGER_CLASS = Integer.class;

    public String name;
    public Object type;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    Object getValue() {
        return value;
    }
}
