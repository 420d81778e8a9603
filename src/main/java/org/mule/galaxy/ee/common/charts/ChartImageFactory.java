/*
 * Builds the chart image for one chart definition and server id.
 */
package org.mule.galaxy.ee.common.charts;

import org.mule.galaxy.ee.common.dto.ChartDefinition;

public interface ChartImageFactory
{
    AbstractChartImage createChartImage(ChartDefinition chartDefinition, String serverId);
}
