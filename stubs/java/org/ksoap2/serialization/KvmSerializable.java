// A small replacement, written here, for the part of the ksoap2 API the app calls: an object the
// envelope writes as a nested element, one child per property index.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    /** Fills info.name (and info.type) of the property at index. */
    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
