/*
 * Holds an order's process id, numeric amount, message, status and timestamp as a plain bean.
 */
package app.billing;

public class Order {


    /**
     * This field stores the process id: getProcessId and setProcessId read and write it, while the
     * numeric amount lives in amount2.
     */
    private String amount;

    private String message;

    private long timestamp;

    public double getAmount() {
        return this.amount2;
    }

    public String getMessage() {
        return this.message;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getProcessId() {
        return this.amount;
    }

    public String getStatus() {
        return this.status;
    }

    private String status;

    /**
     * Numeric amount behind getAmount and setAmount; it is 0.0 until set.
     */
    private double amount2;

    public void setAmount(double amount) {
        this.amount2 = amount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setProcessId(String processId) {
        this.amount = processId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Prints the process id held in the field amount, plus message and status; amount2 and
     * timestamp are not shown.
     */
    public String toString() {
        return "Order{" +
                "processId='" + amount + '\'' +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

}
