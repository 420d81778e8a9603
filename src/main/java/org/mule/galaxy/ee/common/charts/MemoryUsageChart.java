package org.mule.galaxy.ee.common.charts;

/**
 * Chart of the JVM memory usage of a memory pool.
 */
public class MemoryUsageChart extends AbstractChartImage
{
    public MemoryUsageChart(final String serverId, final String pool, final Long max)
    {
        super(ChartDefinitionTypes.JVM_MEMORY_USAGE_CHART.getId(), serverId, "&pool=" + encode(pool) + "&max=" + max);
    }
}
