package org.mule.galaxy.ee.common.charts;

/**
 * Chart of the operating system memory usage.
 */
public class OsMemoryUsageChart extends AbstractChartImage
{
    public OsMemoryUsageChart(final String serverId, final Long max)
    {
        super(ChartDefinitionTypes.OS_MEMORY_USAGE_CHART.getId(), serverId, "&max=" + max);
    }
}
