package org.mule.galaxy.ee.common.charts;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.ui.Image;

import java.util.Date;

/**
 * A chart drawn by the server as an image, from its kind, server, parameters and aggregate.
 */
public abstract class AbstractChartImage extends Image implements Chart
{
    private final String kind;
    private final String serverId;
    private final String parameters;
    private String aggregate;
    private int width = 1;
    private int height = 1;

    /**
     * @param kind the chart's type id
     * @param parameters further query parameters, each starting with '&amp;'
     */
    protected AbstractChartImage(final String kind, final String serverId, final String parameters)
    {
        this.kind = kind;
        this.serverId = serverId;
        this.parameters = parameters;
    }

    /**
     * Draws the chart over every server of the chart definition's group or cluster.
     */
    public void setAggregate(final String chartDefinitionId)
    {
        this.aggregate = chartDefinitionId;
    }

    public void setSize(final int width, final int height)
    {
        this.width = width;
        this.height = height;
        setPixelSize(width, height);
    }

    /**
     * Fetches the image anew.
     */
    public void render()
    {
        setUrl(GWT.getModuleBaseURL() + "chart?type=" + kind + "&server=" + encode(serverId) + parameters
            + (aggregate == null ? "" : "&aggregate=" + encode(aggregate)) + "&width=" + width + "&height=" + height
            + "&stamp=" + new Date().getTime());
    }

    protected static String encode(final Object value)
    {
        return URL.encodeQueryString(String.valueOf(value));
    }
}
