/*
 * Declares hooks into OkHttp internals: lenient header parsing, reading a response builder's code,
 * and applying a ConnectionSpec to an SSLSocket. Further hooks get, store and coalesce pooled
 * connections. An implementation must be assigned to the static instance field before any caller
 * uses it.
 */
package app.net;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

public abstract class ConnectionBridge {
    /**
     * Public, mutable and null until assigned, so every caller goes through this one shared
     * object.
     */
    public static ConnectionBridge instance;

    /**
     * Takes a whole raw header line, whereas the next overload takes the name and value
     * separately.
     */
    public abstract void addLenient(Headers.Builder builder, String line);

    public abstract void addLenient(Headers.Builder builder, String name, String value);

    public abstract int code(Response.Builder responseBuilder);

    public abstract void apply(ConnectionSpec spec, SSLSocket socket, boolean flag);

    public abstract RouteDatabase routeDatabase(ConnectionPool connectionPool);

    public abstract void put(ConnectionPool connectionPool, RealConnection connection);

    public abstract RealConnection get(ConnectionPool pool, Address address, StreamAllocation streamAllocation, Route route);

    public abstract Socket putSocket(ConnectionPool pool, Address address, StreamAllocation streamAllocation);

    public abstract boolean addressesMatch(Address first, Address second);

    public abstract boolean isCoalesceConnection(ConnectionPool pool, RealConnection connection);
}
