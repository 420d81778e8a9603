package org.mule.galaxy.ee.common.charts.config;

/**
 * A chart form whose destination may also be a server group, whose servers the chart aggregates.
 */
public interface ConfigurableAggregateChartRenderer extends ConfigurableChartRenderer
{
}
