package org.mule.galaxy.ee.common.charts;

/**
 * Chart of the operating system swap usage.
 */
public class OsSwapUsageChart extends AbstractChartImage
{
    public OsSwapUsageChart(final String serverId, final Long max)
    {
        super(ChartDefinitionTypes.OS_SWAP_USAGE_CHART.getId(), serverId, "&max=" + max);
    }
}
