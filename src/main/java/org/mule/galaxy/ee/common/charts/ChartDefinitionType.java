package org.mule.galaxy.ee.common.charts;

/**
 * A kind of chart: the id chart definitions name, and the name the type picker shows.
 */
public class ChartDefinitionType
{
    private final String id;
    private final String name;

    public ChartDefinitionType(final String id, final String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
