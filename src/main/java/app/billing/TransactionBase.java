/*
 * Supplies the time, date, status, message and id fields shared by MerchantInfo and
 * EBillingPaymentInquiry. Only time and status have getters; subclasses read the rest directly.
 */
package app.billing;

public class TransactionBase {
    protected String time;
    protected String date;
    protected String status;
    protected String message;
    protected String id;

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
