package org.mule.galaxy.ee.common.charts;

/**
 * Chart of the values of the MBean attribute that a chart definition names.
 */
public class JMXAttributeChart extends AbstractChartImage
{
    public JMXAttributeChart(final String serverId, final String chartDefinitionId)
    {
        super(ChartDefinitionTypes.JMX_ATTRIBUTE_CHART.getId(), serverId, "&chart=" + encode(chartDefinitionId));
    }
}
