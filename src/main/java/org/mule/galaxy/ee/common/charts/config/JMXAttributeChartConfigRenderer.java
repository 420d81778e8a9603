/*
 * Adds two required text fields, MBean and attribute, to the base chart form. getChartDefinition
 * writes them into the definition's configuration as jmx.mbean and jmx.attribute.
 */
package org.mule.galaxy.ee.common.charts.config;

import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.form.TextField;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.ChartDefinition;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;

/**
 * The JMX chart form, which also names the MBean and its attribute to chart.
 */
public class JMXAttributeChartConfigRenderer extends BaseChartTypeConfigRenderer
{
    private final TextField<String> mbean = new TextField<String>();
    private final TextField<String> attribute = new TextField<String>();

    public JMXAttributeChartConfigRenderer(final ServerServiceAsync<? extends AbstractServer> serverService,
                                           final ChartDefinition chartDefinition)
    {
        super(serverService, chartDefinition);
    }

    @Override
    public LayoutContainer render()
    {
        final LayoutContainer form = super.render();
        mbean.setFieldLabel("MBean");
        mbean.setAllowBlank(false);
        form.add(mbean);
        attribute.setFieldLabel("Attribute");
        attribute.setAllowBlank(false);
        form.add(attribute);
        return form;
    }

    @Override
    public boolean validate()
    {
        // The non-short-circuit & runs every validate, so each blank field is marked at once
        // instead of stopping at the first. The result is true only if all three pass.
        return mbean.validate() & attribute.validate() & super.validate();
    }

    @Override
    public ChartDefinition getChartDefinition()
    {
        final ChartDefinition chart = super.getChartDefinition();
        // Put after super, so the name and destination are already set; the configuration map must
        // already exist.
        chart.getConfiguration().put("jmx.mbean", mbean.getValue());
        chart.getConfiguration().put("jmx.attribute", attribute.getValue());
        return chart;
    }
}
