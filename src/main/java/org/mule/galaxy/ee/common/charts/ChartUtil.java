/*
 * Helpers for chart pages: they re-render a list of charts, build a padded container with a table
 * layout, and format a configuration map as one line of text.
 */
package org.mule.galaxy.ee.common.charts;

import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;

import java.util.List;
import java.util.Map;

import org.mule.galaxy.web.client.ui.panel.PaddedContentPanel;

public class ChartUtil
{
    /**
     * Charts are rendered one at a time in list order.
     */
    public static void refreshCharts(final List<Chart> charts)
    {
        for (final Chart chart : charts)
        {
            chart.render();
        }
    }

    public static LayoutContainer getDefaultContainer()
    {
        // Three columns is the default grid width.
        return getDefaultContainer(3);
    }

    public static LayoutContainer getDefaultContainer(final int cols)
    {
        final LayoutContainer layoutContainer = new PaddedContentPanel();
        final TableLayout tableLayout = new TableLayout(cols);
        tableLayout.setWidth("100%");
        tableLayout.setCellSpacing(2);
        layoutContainer.setLayout(tableLayout);
        return layoutContainer;
    }

    /**
     * Pairs follow the map's iteration order. For example, {a=1, b=2} builds "a:1, b:2, ", which
     * is trimmed to "a:1, b:2,". Dropping the last character then gives "a:1, b:2".
     */
    public static String viewableConfigOptions(Map<String,String> confStringMap)
    {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : confStringMap.entrySet())
        {
            String key = e.getKey();
            String value = e.getValue();
            s.append(key).append(":").append(value).append(", ");
        }
        // trim trailing comma
        String str = s.toString().trim();
        // An empty map trims to "", so this check stops substring from being called with an end of
        // -1.
        if (str.length() > 0)
        {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }


}
