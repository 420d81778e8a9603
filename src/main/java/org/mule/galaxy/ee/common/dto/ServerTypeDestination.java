/*
 * Names a chart's or command's destination by id, with flags telling whether the id is a group and
 * whether it is a cluster. The two-argument constructor sets the id and the group flag, and name
 * can be set later. Nothing in the class sets cluster, so it stays false unless filled from
 * outside.
 */
package org.mule.galaxy.ee.common.dto;

import com.extjs.gxt.ui.client.data.BeanModelTag;

import java.io.Serializable;

/**
 * Where a chart or a command goes: one server, a server group or a cluster.
 */
public class ServerTypeDestination implements Serializable, BeanModelTag
{
    private String id;
    private String name;
    private boolean group;
    private boolean cluster;

    public ServerTypeDestination()
    {
    }

    public ServerTypeDestination(final String id, final boolean group)
    {
        this.id = id;
        this.group = group;
    }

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

    public boolean isGroup()
    {
        return group;
    }

    public boolean isCluster()
    {
        return cluster;
    }
}
