package org.mule.galaxy.ee.common.dto;

import com.extjs.gxt.ui.client.data.BeanModelTag;

import java.io.Serializable;

/**
 * A named group of registered servers; a cluster is a group too.
 */
public class ServerGroup implements Serializable, BeanModelTag, Comparable<ServerGroup>
{
    private String id;
    private String name;
    private boolean cluster;

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public boolean isCluster()
    {
        return cluster;
    }

    public int compareTo(final ServerGroup other)
    {
        return name.compareTo(other.name);
    }
}
