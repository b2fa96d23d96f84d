/*
 * Protobuf-lite message with nested sub-messages, two enum fields, repeated items, extras and
 * flags, strings, currency bytes and an amount. One bit of bitField0 tracks whether each
 * sub-message is set. Getters return the nested type's default instance in place of null.
 * dynamicMethod supplies the runtime with the field description, new instances, a RequestBuilder
 * and the cached initialization flag. The enum getters map stored numbers through ModeMapper or
 * TypeMapper and fall back to 1 when the mapping gives 0.
 */
package app.wire;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.IntList;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public final class Request
        extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Created and registered in the static block so the runtime can find it by class; case 6
     * returns it, and builders start from it.
     */
    static final Request DEFAULT_INSTANCE;

    static {
        final Request defaultInstance = new Request();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(Request.class, defaultInstance);
    }

    /**
     * Each has-method tests one bit: hasHeader tests 0x10 (bit 4) and hasTerminal tests 2048 (bit
     * 11).
     */
    private int bitField0;
    private int mode_;
    private SettingsInfo settings_;
    private int kind_;
    private TerminalInfo terminal_;
    private ByteString currency_ = ByteString.EMPTY;
    private String reference_ = "";
    private double amount_;
    private HeaderInfo header_;
    private MerchantInfo merchant_;
    private ProfileInfo profile_;
    private CardInfo card_;
    /**
     * Package-private so RequestBuilder.setItem can swap in a mutable copy; it starts as the
     * shared empty list.
     */
    ProtobufList items = GeneratedMessageLite.emptyProtobufList();
    private DetailsInfo details_;
    private IntList flags_ = GeneratedMessageLite.emptyIntList();
    private BillingInfo billing_;
    private String comment_ = "";
    private ProtobufList extras_ = GeneratedMessageLite.emptyProtobufList();
    private AccountInfo account_;
    private StatusReply statusReply_;
    /**
     * Reads as true until it is changed.
     */
    private boolean approved_ = true;
    /**
     * Field initializers run in order, so this takes currency_'s value, ByteString.EMPTY.
     */
    private ByteString defaultCurrency_ = currency_;
    /**
     * 2 means not yet computed; dynamicMethod later stores 1 or 0.
     */
    private byte memoizedIsInitialized = 2;

    private Request() {
    }

    // 1 reads the initialization flag, 3 describes the fields, 4 creates an instance,
    // 5 a builder, 6 returns the default instance; any other value stores the flag.
    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // Ordinal plus one selects the case, so ordinal 0 reads the flag; ordinal 1 and any
        // ordinal past 5 fall into the default branch.
        switch (method.ordinal() + 1) {
            case 1:
                return memoizedIsInitialized;
            case 3: {
                // The verifier and RequestItem class entries among the field slots give the
                // runtime the enum checks and the element class of the repeated message fields.
                final Object[] objects = new Object[]{"", "", ModeVerifier.INSTANCE, "", "", "", TypeVerifier.INSTANCE,
                        "", "", "", "", "", "", "", RequestItem.class, "", "", RequestItem.class, "", "", "", "", "",
                        "", "", ""};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 4:
                return new Request();
            case 5:
                return new RequestBuilder(null);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                byte isInitialized = 1;
                // A non-null arg0 stores 1, and a null one stores 0.
                if (arg0 == null) {
                    isInitialized = 0;
                }
                memoizedIsInitialized = isInitialized;
                return null;
        }
    }

    public final StatusReply getStatusReply() {
        // Never null: an unset reply reads as StatusReply's default instance.
        return statusReply_ == null ? StatusReply.getDefaultInstance() : statusReply_;
    }

    public final ByteString getCurrency() {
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

    public final SettingsInfo getSettings() {
        return settings_ == null ? SettingsInfo.getDefaultInstance() : settings_;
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
        // A stored number that ModeMapper maps to 0 reads as 1; otherwise the mapped number is
        // returned.
        final int number = ModeMapper.toNumber(mode_);
        return number == 0 ? 1 : number;
    }

    public final int getKind() {
        // Same rule with TypeMapper: a mapped 0 becomes 1.
        final int number = TypeMapper.toNumber(kind_);
        return number == 0 ? 1 : number;
    }
}
