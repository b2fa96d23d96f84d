/*
 * Protobuf-lite message holding a status code, a message, a label and an enabled flag.
 * dynamicMethod supplies the runtime with the field info, new instances, a ReplyBuilder and the
 * cached initialization flag. getStatusCode maps the stored number through StatusMapper, with 1 as
 * the fallback.
 */
package app.wire;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StatusReply extends GeneratedMessageLite
        implements MessageLiteOrBuilder {
    /**
     * Registered in the static block; getDefaultInstance and case 6 both return it, and
     * Request.getStatusReply uses it when no reply is set.
     */
    static final StatusReply DEFAULT_INSTANCE;

    static {
        final StatusReply defaultInstance = new StatusReply();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(StatusReply.class, defaultInstance);
    }

    private int bitField0;
    private String message_ = "";
    private String label_ = "";
    private boolean enabled_;
    private int statusCode_;
    /**
     * 2 means unknown until dynamicMethod stores 1 for a non-null arg0 or 0 for null.
     */
    private byte memoizedIsInitialized = 2;

    private StatusReply() {
    }

    public static StatusReply getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // 1 reads the initialization flag, 3 describes the fields, 4 creates an instance,
    // 5 a builder, 6 returns the default instance; any other value stores the flag.
    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // Ordinal plus one picks the case, so ordinal 1 and any ordinal past 5 reach the default
        // branch.
        switch (method.ordinal() + 1) {
            case 1:
                return memoizedIsInitialized;
            case 3: {
                // StatusCodeVerifier in the field slots lets the runtime check incoming status
                // numbers.
                final Object[] objects = new Object[]{"", "", "", StatusCodeVerifier.INSTANCE, "", ""};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 4:
                return new StatusReply();
            case 5:
                return new ReplyBuilder(null);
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

    public final String getMessage() {
        return message_;
    }

    public final String getLabel() {
        return label_;
    }

    public final int getStatusCode() {
        // Stored numbers that StatusMapper maps to 0 read as 1.
        final int number = StatusMapper.toNumber(statusCode_);
        return number == 0 ? 1 : number;
    }
}
