package org.mule.galaxy.ee.common.charts;

/**
 * Chart of the operating system CPU usage.
 */
public class OsCpuUsageChart extends AbstractChartImage
{
    public OsCpuUsageChart(final String serverId)
    {
        super(ChartDefinitionTypes.OS_CPU_USAGE_CHART.getId(), serverId, "");
    }
}
