package org.mule.galaxy.ee.common.charts.config;

import com.google.gwt.user.client.ui.Widget;

import java.util.Collection;

import org.mule.galaxy.ee.common.charts.ChartDefinitionType;
import org.mule.galaxy.ee.common.dto.ChartDefinition;

/**
 * The form that configures one chart definition.
 */
public interface ConfigurableChartRenderer
{
    /**
     * @param types the chart types, of which the form names its chart's
     */
    void setChartDefinitionTypes(Collection<ChartDefinitionType> types);

    Widget render();

    /**
     * @return whether the form holds a complete configuration
     */
    boolean validate();

    /**
     * @return the chart definition, with the form's values applied
     */
    ChartDefinition getChartDefinition();
}
