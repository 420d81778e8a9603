package org.mule.galaxy.ee.common.charts.config;

import org.mule.galaxy.ee.common.dto.ChartDefinition;

/**
 * Makes the configuration form of a chart definition's type.
 */
public interface ChartConfigurationFactory
{
    ConfigurableChartRenderer createChartConfigRenderer(ChartDefinition chartInfo);

    ConfigurableAggregateChartRenderer createAggregateChartConfigRenderer(ChartDefinition chartInfo);
}
