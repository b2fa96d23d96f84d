// A small replacement, written here, for the part of the ksoap2 API the app calls: an element with
// named children. A request is built with addProperty; a reply element with sub-elements is read
// back with getPrimitivePropertySafelyAsString.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo info) {
        properties.add(info);
    }

    public void addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.setName(name);
        info.setType(value == null ? PropertyInfo.STRING_CLASS : value.getClass());
        info.setValue(value);
        properties.add(info);
    }

    /** The text of the first child called name; "" when there is none or it is not plain text. */
    public String getPrimitivePropertySafelyAsString(String name) {
        for (PropertyInfo info : properties) {
            if (info.name.equals(name)) {
                Object value = info.getValue();
                return value instanceof SoapPrimitive && value.toString() != null ? value.toString() : "";
            }
        }
        return "";
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (PropertyInfo info : properties) {
            text.append(info.name).append('=').append(info.getValue()).append("; ");
        }
        return text.append('}').toString();
    }
}
