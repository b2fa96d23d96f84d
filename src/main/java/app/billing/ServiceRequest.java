/*
 * Pairs a name with an untyped type and value, both held as Object so that any kind of parameter
 * can be carried. toString prints the type and value through their own toString.
 */
package app.billing;

public class ServiceRequest {
    private String name;

    public String getName() {
        return name;
    }

    public Object getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Declared as Object, so callers must cast what getType and getValue return.
     */
    private Object type;
    private Object value;



    public String toString(){
        return "ServiceRequest{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", value=" + value +
                '}';

    }
}
