/*
 * Maps a chart definition's type id to either a chart image or a configuration renderer. The
 * constructor takes the server and registry services from the console module, so that module must
 * already provide them. Each public method works in two steps. A protected base method picks the
 * class by type id. The public method then adds shared settings: an aggregate id for group or
 * cluster destinations, or the module's chart definition types for renderers. Subclasses can
 * override the base methods to handle more types.
 */
package org.mule.galaxy.ee.common.charts;

import com.extjs.gxt.ui.client.util.Format;
import com.garletia.console.client.AbstractConsoleModule;

import java.util.Map;

import org.mule.galaxy.ee.common.charts.config.BaseChartTypeConfigRenderer;
import org.mule.galaxy.ee.common.charts.config.BaseMaxMemorySupportChartConfigRenderer;
import org.mule.galaxy.ee.common.charts.config.ChartConfigurationFactory;
import org.mule.galaxy.ee.common.charts.config.ConfigurableAggregateChartRenderer;
import org.mule.galaxy.ee.common.charts.config.ConfigurableChartRenderer;
import org.mule.galaxy.ee.common.charts.config.JMXAttributeChartConfigRenderer;
import org.mule.galaxy.ee.common.charts.config.MemoryUsageChartConfigRenderer;
import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.ChartDefinition;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.repository.rpc.RegistryServiceAsync;

public abstract class AbstractChartFactory implements ChartImageFactory, ChartConfigurationFactory
{
    protected AbstractConsoleModule consoleModule;
    protected ServerServiceAsync<?extends AbstractServer> serverService;
    protected RegistryServiceAsync registryService;

    public AbstractChartFactory(final AbstractConsoleModule consoleModule)
    {
        this.consoleModule = consoleModule;
        this.serverService = consoleModule.getServerService();
        this.registryService = consoleModule.getRegistryService();
    }

    /**
     * Declared final, so the aggregate step below runs for every image, whatever an overriding
     * base method returns.
     */
    public final AbstractChartImage createChartImage(ChartDefinition chartDefinition, String serverId)
    {
        AbstractChartImage image = createChartImageBase(chartDefinition, serverId);
        ServerTypeDestination destType = chartDefinition.getServerTypeDestination();
        // For example, a definition aimed at a group gets setAggregate called with its own
        // definition id. A single-server destination is left as the base method built it.
        if (destType.isGroup() || destType.isCluster())
        {
            image.setAggregate(chartDefinition.getId());
        }
        return image;
    }

    protected AbstractChartImage createChartImageBase(ChartDefinition chartDefinition, String serverId)
    {
        String type = chartDefinition.getType();
        Map<String,String> config = chartDefinition.getConfiguration();

        // Max memory defaults to 0 when there is no "max.memory" key. A value that is not a valid
        // number makes the Long constructor throw NumberFormatException.
        Long maxMemory = 0l;
        String maxMemStr = config.get("max.memory");
        if (maxMemStr != null)
        {
            maxMemory = new Long(maxMemStr);
        }

        AbstractChartImage image = null;

        // The type is the receiver of equals, so a null type throws NullPointerException before
        // any branch is tried.
        if (type.equals(ChartDefinitionTypes.JVM_MEMORY_USAGE_CHART.getId())) {
            image = new MemoryUsageChart(serverId, config.get("memory.pool"), maxMemory);
        } else if (type.equals(ChartDefinitionTypes.OS_MEMORY_USAGE_CHART.getId())) {
            image = new OsMemoryUsageChart(serverId, maxMemory);
        } else if (type.equals(ChartDefinitionTypes.OS_CPU_USAGE_CHART.getId())) {
            image = new OsCpuUsageChart(serverId);
        } else if (type.equals(ChartDefinitionTypes.OS_SWAP_USAGE_CHART.getId())) {
            image = new OsSwapUsageChart(serverId, maxMemory);
        } else if (type.equals(ChartDefinitionTypes.JMX_ATTRIBUTE_CHART.getId())) {
            // The JMX attribute chart gets the definition id in place of any memory setting.
            image = new JMXAttributeChart(serverId, chartDefinition.getId());
        } else {
            // Unlike the renderer method, an unknown type is an error here and produces no chart.
            throw new IllegalArgumentException(Format.substitute("No chart found for <{0}>", type));
        }

        return image;
    }

    public ConfigurableChartRenderer createChartConfigRenderer(ChartDefinition chartInfo)
    {
        ConfigurableChartRenderer renderer = createChartConfigRendererBase(chartInfo);
        renderer.setChartDefinitionTypes(consoleModule.getChartDefinitionTypes());
        return renderer;
    }

    protected ConfigurableChartRenderer createChartConfigRendererBase(ChartDefinition chartInfo)
    {
        String type = chartInfo.getType();
        // OS CPU charts and any unrecognized type fall back to BaseChartTypeConfigRenderer. OS
        // memory and swap charts share the max-memory renderer.
        if (type.equals(ChartDefinitionTypes.JVM_MEMORY_USAGE_CHART.getId())) {
            return new MemoryUsageChartConfigRenderer(this.serverService, chartInfo);
        } else if (type.equals(ChartDefinitionTypes.OS_MEMORY_USAGE_CHART.getId())) {
            return new BaseMaxMemorySupportChartConfigRenderer(this.serverService, chartInfo);
        } else if (type.equals(ChartDefinitionTypes.OS_SWAP_USAGE_CHART.getId())) {
            return new BaseMaxMemorySupportChartConfigRenderer(this.serverService, chartInfo);
        } else if (type.equals(ChartDefinitionTypes.JMX_ATTRIBUTE_CHART.getId())) {
            return new JMXAttributeChartConfigRenderer(this.serverService, chartInfo);
        }

        return new BaseChartTypeConfigRenderer(this.serverService, chartInfo);
    }

    public ConfigurableAggregateChartRenderer createAggregateChartConfigRenderer(ChartDefinition chartInfo) {
        // Both casts need the renderer to extend BaseChartTypeConfigRenderer and implement
        // ConfigurableAggregateChartRenderer; otherwise a ClassCastException is thrown.
        ConfigurableAggregateChartRenderer renderer = (ConfigurableAggregateChartRenderer)createChartConfigRenderer(chartInfo);
        ((BaseChartTypeConfigRenderer)renderer).setEnableAggregateSupport(true);
        return renderer;
    }
}
