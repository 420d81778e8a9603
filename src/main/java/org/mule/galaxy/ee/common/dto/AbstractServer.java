/*
 * Serializable base for server data: id, name, versions, host address and health, of which only
 * the name can be set through this class. The BeanModelTag marker lets the chart forms wrap any
 * subclass as a BeanModel and read its "id" and "name" properties.
 */
package org.mule.galaxy.ee.common.dto;

import com.extjs.gxt.ui.client.data.BeanModelTag;

import java.io.Serializable;

/**
 * A server managed through its agent, discovered or registered.
 */
public abstract class AbstractServer implements Serializable, BeanModelTag
{
    private String id;
    private String name;
    private String version;
    private String agentVersion;
    private String hostIp;
    private ServerHealth health;

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public String getVersion()
    {
        return version;
    }

    public String getAgentVersion()
    {
        return agentVersion;
    }

    public String getHostIp()
    {
        return hostIp;
    }

    public ServerHealth getHealth()
    {
        return health;
    }
}
