package org.mule.galaxy.ee.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a server's JMX tree: a domain, an MBean, or an attribute with its value.
 */
public class JmxNode implements Serializable
{
    private String name;
    private String value;
    private ArrayList<JmxNode> children = new ArrayList<JmxNode>();

    public JmxNode()
    {
    }

    public JmxNode(final String name, final String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public List<JmxNode> getChildren()
    {
        return children;
    }
}
