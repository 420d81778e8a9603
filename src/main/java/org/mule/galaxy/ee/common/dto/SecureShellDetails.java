/*
 * Holds SSH connection details for one server. The four-argument constructor fixes the server id,
 * host, port and user name, while the password, passphrase and key are set afterwards through
 * setters. No getter exposes serverId.
 */
package org.mule.galaxy.ee.common.dto;

import java.io.Serializable;

/**
 * How to reach a server over SSH: by password, or by key and passphrase.
 */
public class SecureShellDetails implements Serializable
{
    private String serverId;
    private String host;
    /**
     * A primitive, so it is 0 when the no-argument constructor is used.
     */
    private int port;
    private String userName;
    /**
     * The password, passphrase and key each stay null until their setter is called.
     */
    private String password;
    private String passphrase;
    private String key;

    public SecureShellDetails()
    {
    }

    public SecureShellDetails(final String serverId, final String host, final int port, final String userName)
    {
        this.serverId = serverId;
        this.host = host;
        this.port = port;
        this.userName = userName;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(final String password)
    {
        this.password = password;
    }

    public String getPassphrase()
    {
        return passphrase;
    }

    public void setPassphrase(final String passphrase)
    {
        this.passphrase = passphrase;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(final String key)
    {
        this.key = key;
    }
}
