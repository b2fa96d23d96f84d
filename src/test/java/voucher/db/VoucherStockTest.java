package voucher.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import app.billing.UploadVoucher;
import app.billing.Voucher;

/** The stock rules the sale, purchase, reprint and upload screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class VoucherStockTest {

    private static Voucher voucher(String serial, double value, int status) {
        Voucher v = new Voucher();
        v.setProductId(101);
        v.setProductValue(value * 1000);
        v.setStatus(status);
        v.setSerial(serial);
        v.setPin1("ENCRYPTED");
        v.setPin2("1234");
        v.setEncryptionKey("KEY");
        v.setExpireDate(new Date());
        v.setTransDate(new Date());
        return v;
    }

    @Before
    public void newInstall() throws Exception {
        host.Session.newProcess();
    }

    private static VoucherDbHelper newDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return VoucherDbHelper.getInstance(context);
    }

    private static String pending(VoucherDbHelper db) {
        Vector<UploadVoucher> list = db.getVouchersPendingUpload(0);
        StringBuilder s = new StringBuilder();
        for (UploadVoucher u : list) {
            s.append(u.getProperty(0)).append('=').append(u.getProperty(1)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void stockIsCountedPerDenominationAndSoldVouchersLeaveItForUpload() throws Exception {
        VoucherDbHelper db = newDatabase();
        // downloaded stock (status 4): three cards of 5, one of 10; a voucher saved twice is kept once
        db.saveVouchers(new ArrayList<>(Arrays.asList(voucher("S1", 5, 4), voucher("S2", 5, 4), voucher("S3", 5, 4), voucher("S4", 10, 4))));
        db.saveVouchers(new ArrayList<>(Arrays.asList(voucher("S1", 5, 4))));
        assertEquals("3", db.countVouchers("101", "5000.0", null, 4));
        assertEquals("1", db.countVouchers("101", "10000.0", null, 4));
        // a sale takes as many cards as asked for, from the denomination asked for
        ArrayList<Voucher> taken = db.getVouchersByStatus("101", "5000.0", "2", 4);
        assertEquals(2, taken.size());
        assertEquals(5000.0, taken.get(0).getProductValue(), 0.001);

        // printed cards are marked sold (5) and wait for upload; the stock goes down
        db.markVoucherSold(taken.get(0), 5);
        db.markVoucherSold(taken.get(1), 5);
        assertEquals("1", db.countVouchers("101", "5000.0", null, 4));
        assertEquals("5", String.valueOf(db.getVouchersByStatus("101", "5000.0", null, 5).get(0).getStatus()));
        assertEquals(taken.get(0).getSerial() + "=5 " + taken.get(1).getSerial() + "=5", pending(db).replaceAll(" ?S[34]=4", "").trim());

        // after a successful upload every voucher is flagged uploaded; the sold ones are deleted, the stock stays
        db.updateUploadedFlag(1);
        assertEquals("", pending(db));
        assertEquals(2, db.deleteUploadedVouchers(1));
        assertEquals("1", db.countVouchers("101", "5000.0", null, 4));
        assertEquals(0, db.getVouchersByStatus("101", "5000.0", null, 5).size());

        // a card the server sends back as already sold (2) is flagged for upload again
        db.saveVouchers(new ArrayList<>(Arrays.asList(voucher("S4", 10, 2))));
        assertEquals("S4=2", pending(db));
    }
}
