/*
 * Holds one chart's settings as a serializable bean that GXT can wrap in a BeanModel. Its Unit
 * enum turns a Long value into display text. The configuration map is created with the object and
 * has only a getter, so callers fill it in place rather than replacing it. toChartDefinition
 * unwraps a list of BeanModels back into their beans, keeping the same order.
 */
package org.mule.galaxy.ee.common.dto;

import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.data.BeanModelTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A metric chart of a portlet: its type, configuration, destination and last value.
 */
public class ChartDefinition implements Serializable, BeanModelTag
{
    /**
     * The unit of a chart's values.
     */
    public enum Unit
    {
        BYTES
        {
            @Override
            public String format(final Long value)
            {
                // Uses binary steps and integer division, so the result is truncated: 1572864
                // gives "1 MB", 2047 gives "1 KB" and 1023 gives "1023 B". Comparing a null value
                // unboxes it and throws NullPointerException.
                return value >= 1048576 ? value / 1048576 + " MB" : value >= 1024 ? value / 1024 + " KB" : value + " B";
            }
        },
        PERCENT
        {
            @Override
            public String format(final Long value)
            {
                return value + " %";
            }
        },
        NUMBER
        {
            @Override
            public String format(final Long value)
            {
                // String.valueOf(Object) is chosen for a Long, so a null value yields "null"
                // instead of throwing as BYTES does.
                return String.valueOf(value);
            }
        };

        /**
         * @param value a value in this unit
         * @return the value as shown to the user
         */
        public abstract String format(Long value);
    }

    private String id;
    private String name;
    private String type;
    private String portletId;
    /**
     * Never replaced, as there is no setter; entries are added through getConfiguration.
     */
    private Map<String, String> configuration = new HashMap<String, String>();
    private ServerTypeDestination serverTypeDestination;
    private Long lastData;
    private Unit unit;

    public String getId()
    {
        return id;
    }

    public void setId(final String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(final String type)
    {
        this.type = type;
    }

    public String getPortletId()
    {
        return portletId;
    }

    public void setPortletId(final String portletId)
    {
        this.portletId = portletId;
    }

    public Map<String, String> getConfiguration()
    {
        // Returns the live map, so the caller's changes stay in this definition.
        return configuration;
    }

    public ServerTypeDestination getServerTypeDestination()
    {
        return serverTypeDestination;
    }

    public void setServerTypeDestination(final ServerTypeDestination serverTypeDestination)
    {
        this.serverTypeDestination = serverTypeDestination;
    }

    public Long getLastData()
    {
        return lastData;
    }

    public void setLastData(final Long lastData)
    {
        this.lastData = lastData;
    }

    public Unit getUnit()
    {
        return unit;
    }

    public void setUnit(final Unit unit)
    {
        this.unit = unit;
    }

    /**
     * @param models bean models of chart definitions
     * @return the chart definitions the models wrap, in order
     */
    public static List<ChartDefinition> toChartDefinition(final List<BeanModel> models)
    {
        final List<ChartDefinition> charts = new ArrayList<ChartDefinition>();
        // An empty list gives an empty result; a null list throws NullPointerException here.
        for (final BeanModel model : models)
        {
            charts.add(model.<ChartDefinition>getBean());
        }
        return charts;
    }
}
