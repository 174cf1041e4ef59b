/*
 * Holds the host and port passed to the gateway connect call, and formats both in toString.
 */
package com.cynetix.iap.billing;

public final class ServerAddress
{
    private String host = null;
    private int port = -1;
    private final int invalidPort = -1;

    public ServerAddress(String host, int port)
    {
        super();
        this.host = host;
        this.port = port;
    }

    public final String getHost()
    {
        return host;
    }

    public final int getPort()
    {
        return port;
    }

    public final String toString()
    {
        return "Host: "+host+", Port: "+port;
    }

}
