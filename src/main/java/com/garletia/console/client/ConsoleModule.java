/*
 * Fills in the module's abstract choices: five fixed chart types, one portlet factory, and a
 * single chart factory that serves as both the image and the configuration factory.
 */
package com.garletia.console.client;

import com.garletia.console.client.dashboard.portlet.DashboardPortletFactory;

import java.util.Arrays;
import java.util.Collection;

import org.mule.galaxy.ee.common.charts.AbstractChartFactory;
import org.mule.galaxy.ee.common.charts.ChartDefinitionType;
import org.mule.galaxy.ee.common.charts.ChartDefinitionTypes;
import org.mule.galaxy.ee.common.charts.ChartImageFactory;
import org.mule.galaxy.ee.common.charts.config.ChartConfigurationFactory;
import org.mule.galaxy.ee.web.client.Galaxy;

/**
 * The console's module: every chart type, drawn and configured by the standard chart factory.
 */
public class ConsoleModule extends AbstractConsoleModule {
    /**
     * An empty anonymous subclass of AbstractChartFactory; getChartImageFactory and
     * getChartConfigurationFactory both return this same object.
     */
    private final AbstractChartFactory chartFactory = new AbstractChartFactory(this) {
    };
    /**
     * Field initializers run after the super constructor, so the factory receives a module whose
     * Galaxy and service proxies are already set.
     */
    private final DashboardPortletFactory portletFactory = new DashboardPortletFactory(this);

    public ConsoleModule(Galaxy galaxy) {
        super(galaxy);
    }

    public Collection<ChartDefinitionType> getChartDefinitionTypes() {
        // Returns a new fixed-size list on each call; adding or removing elements throws
        // UnsupportedOperationException.
        return Arrays.asList(ChartDefinitionTypes.JVM_MEMORY_USAGE_CHART, ChartDefinitionTypes.OS_MEMORY_USAGE_CHART,
                ChartDefinitionTypes.OS_CPU_USAGE_CHART, ChartDefinitionTypes.OS_SWAP_USAGE_CHART,
                ChartDefinitionTypes.JMX_ATTRIBUTE_CHART);
    }

    public DashboardPortletFactory getDashboardPortletFactory() {
        return portletFactory;
    }

    public ChartImageFactory getChartImageFactory() {
        return chartFactory;
    }

    public ChartConfigurationFactory getChartConfigurationFactory() {
        return chartFactory;
    }
}
