/*
 * Adds a required memory pool name, stored under memory.pool, to the max-memory chart form. A JVM
 * memory chart is therefore configured by name, destination, optional max memory and pool.
 */
package org.mule.galaxy.ee.common.charts.config;

import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.form.TextField;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.ChartDefinition;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;

/**
 * The JVM memory chart form, which also names the memory pool, "memory.pool".
 */
public class MemoryUsageChartConfigRenderer extends BaseMaxMemorySupportChartConfigRenderer
{
    private final TextField<String> pool = new TextField<String>();

    public MemoryUsageChartConfigRenderer(final ServerServiceAsync<? extends AbstractServer> serverService,
                                          final ChartDefinition chartDefinition)
    {
        super(serverService, chartDefinition);
    }

    @Override
    public LayoutContainer render()
    {
        final LayoutContainer form = super.render();
        pool.setFieldLabel("Memory pool");
        pool.setAllowBlank(false);
        form.add(pool);
        return form;
    }

    @Override
    public boolean validate()
    {
        // & evaluates both sides, so the pool field and the inherited fields all show their errors
        // in one pass.
        return pool.validate() & super.validate();
    }

    @Override
    public ChartDefinition getChartDefinition()
    {
        final ChartDefinition chart = super.getChartDefinition();
        // Runs after the inherited steps have set the name, the destination and any max.memory.
        chart.getConfiguration().put("memory.pool", pool.getValue());
        return chart;
    }
}
