/*
 * Adds a constructor that fills a Voucher's id, product, value, status, serial, PINs and both
 * dates in one call. Its primitive arguments are boxed into the inherited wrapper fields, so those
 * fields are never null after this constructor.
 */
package app.billing;

import java.util.Date;

public class VoucherDetails extends Voucher {

    public VoucherDetails() {}

    public VoucherDetails(int id, int productId, double productValue, int status,
                          String serial, String pin1, String pin2, Date expireDate, Date transDate) {
        this.id = id;
        this.productId = productId;
        this.productValue = productValue;
        this.status = status;
        this.serial = serial;
        this.pin1 = pin1;
        this.pin2 = pin2;
        this.expireDate = expireDate;
        this.transDate = transDate;
        this.transDate = transDate;
    }

}
