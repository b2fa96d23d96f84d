/*
 * Packs a voucher serial and an integer status as a two-property object that the ksoap2 library
 * can serialize into a SOAP request. Index 0 is the serial, sent under the name serialNo, and
 * index 1 is the status. getProperty, getPropertyInfo and setProperty must agree on this mapping,
 * and getPropertyCount caps it at two.
 */
package app.billing;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UploadVoucher implements KvmSerializable {

    private String serial;
    private int status;

    public void setSerial(String serNo) {
        serial = serNo;
    }

    public void setStatus(int payStatus) {
        status = payStatus;
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {

            case 0:
                return serial;
            case 1:
                // The int is autoboxed to an Integer, which matches the INTEGER_CLASS type
                // declared for index 1.
                return status;
        }
        // Any index other than 0 or 1 returns null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "serialNo";
                break;
            case 1:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "status";
                break;

            default:
                break;
        }
    }

    /**
     * Calling value.toString() means a null value throws NullPointerException. For index 1, text
     * that is not a whole number, such as "2.0", makes parseInt throw NumberFormatException. Any
     * other index is ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {

            case 0:
                serial = value.toString();
                break;
            case 1:
                status = Integer.parseInt(value.toString());
                break;

        }
    }

    @Override
    public String toString() {
        return "UploadVoucher{" +
                "serial='" + serial + '\'' +
                ", status=" + status +
                '}';
    }
}
