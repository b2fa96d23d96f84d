package app.wire;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.m3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r4_2;

import java.util.List;

public final class Request
        extends g3_2 implements r4_2 {
    static final Request DEFAULT_INSTANCE;

    static {
        final Request defaultInstance = new Request();
        DEFAULT_INSTANCE = defaultInstance;
        g3_2.A(Request.class, defaultInstance);
    }

    private int bitField0;
    private int mode_;
    private l1_2 settings_;
    private int kind_;
    private TerminalInfo terminal_;
    private f2_2 currency_ = f2_2.e;
    private String reference_ = "";
    private double amount_;
    private HeaderInfo header_;
    private MerchantInfo merchant_;
    private ProfileInfo profile_;
    private CardInfo card_;
    o3_2 items = g3_2.w();
    private DetailsInfo details_;
    private m3_2 flags_ = g3_2.v();
    private BillingInfo billing_;
    private String comment_ = "";
    private o3_2 extras_ = g3_2.w();
    private AccountInfo account_;
    private StatusReply statusReply_;
    private boolean approved_ = true;
    private f2_2 defaultCurrency_ = currency_;
    private byte memoizedIsInitialized = 2;

    private Request() {
    }

    // 1 reads the initialization flag, 3 describes the fields, 4 creates an instance,
    // 5 a builder, 6 returns the default instance; any other value stores the flag.
    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    protected final Object C(int method, Object arg0, Object arg1) {
        switch (method) {
            case 1:
                return memoizedIsInitialized;
            case 3: {
                final Object[] objects = new Object[]{"", "", ModeVerifier.INSTANCE, "", "", "", TypeVerifier.INSTANCE,
                        "", "", "", "", "", "", "", RequestItem.class, "", "", RequestItem.class, "", "", "", "", "",
                        "", "", ""};
                return g3_2.z(DEFAULT_INSTANCE, "", objects);
            }
            case 4:
                return new Request();
            case 5:
                return new RequestBuilder(null);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                byte isInitialized = 1;
                if (arg0 == null) {
                    isInitialized = 0;
                }
                memoizedIsInitialized = isInitialized;
                return null;
        }
    }

    public final StatusReply getStatusReply() {
        return statusReply_ == null ? StatusReply.getDefaultInstance() : statusReply_;
    }

    public final f2_2 getCurrency() {
        return currency_;
    }

    public final String getReference() {
        return reference_;
    }

    public final List getItems() {
        return items;
    }

    public final boolean hasTerminal() {
        return (bitField0 & 2048) != 0;
    }

    public final boolean hasHeader() {
        return (bitField0 & 0x10) != 0;
    }

    public final boolean hasMerchant() {
        return (bitField0 & 4096) != 0;
    }

    public final boolean hasProfile() {
        return (bitField0 & 0x20) != 0;
    }

    public final boolean hasCard() {
        return (bitField0 & 1024) != 0;
    }

    public final boolean hasSettings() {
        return (bitField0 & 0x40) != 0;
    }

    public final boolean hasDetails() {
        return (bitField0 & 0x80) != 0;
    }

    public final boolean hasAccount() {
        return (bitField0 & 512) != 0;
    }

    public final boolean hasStatusReply() {
        return (bitField0 & 0x100) != 0;
    }

    public final l1_2 getSettings() {
        return settings_ == null ? l1_2.E() : settings_;
    }

    public final TerminalInfo getTerminal() {
        return terminal_ == null ? TerminalInfo.getDefaultInstance() : terminal_;
    }

    public final HeaderInfo getHeader() {
        return header_ == null ? HeaderInfo.getDefaultInstance() : header_;
    }

    public final MerchantInfo getMerchant() {
        return merchant_ == null ? MerchantInfo.getDefaultInstance() : merchant_;
    }

    public final ProfileInfo getProfile() {
        return profile_ == null ? ProfileInfo.getDefaultInstance() : profile_;
    }

    public final CardInfo getCard() {
        return card_ == null ? CardInfo.getDefaultInstance() : card_;
    }

    public final DetailsInfo getDetails() {
        return details_ == null ? DetailsInfo.getDefaultInstance() : details_;
    }

    public final AccountInfo getAccount() {
        return account_ == null ? AccountInfo.getDefaultInstance() : account_;
    }

    public final int getItemsCount() {
        return items.size();
    }

    public final int getMode() {
        final int number = ModeMapper.toNumber(mode_);
        return number == 0 ? 1 : number;
    }

    public final int getKind() {
        final int number = TypeMapper.toNumber(kind_);
        return number == 0 ? 1 : number;
    }
}
