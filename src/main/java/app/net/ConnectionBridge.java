package app.net;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

import app.connection.RealConnection;
import app.connection.RouteDatabase;
import app.connection.StreamAllocation;
import app.http.Address;
import app.http.ConnectionPool;
import app.http.ConnectionSpec;
import app.http.Headers;
import app.http.Response;
import app.http.Route;

public abstract class ConnectionBridge {
    public static ConnectionBridge instance;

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
