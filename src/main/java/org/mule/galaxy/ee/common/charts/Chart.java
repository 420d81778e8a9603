package org.mule.galaxy.ee.common.charts;

/**
 * A chart that can be drawn again with fresh data.
 */
public interface Chart
{
    void render();
}
