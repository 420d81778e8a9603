/*
 * Shared constants for the five chart types. Each id is what the chart image classes send as the
 * type query parameter and what the chart forms match against a definition's type, and each name
 * is the text shown in pickers.
 */
package org.mule.galaxy.ee.common.charts;

/**
 * The kinds of chart the console draws.
 */
public class ChartDefinitionTypes
{
    public static final ChartDefinitionType JVM_MEMORY_USAGE_CHART = new ChartDefinitionType("jvm.memory", "JVM memory usage");
    public static final ChartDefinitionType OS_MEMORY_USAGE_CHART = new ChartDefinitionType("os.memory", "OS memory usage");
    public static final ChartDefinitionType OS_CPU_USAGE_CHART = new ChartDefinitionType("os.cpu", "OS CPU usage");
    public static final ChartDefinitionType OS_SWAP_USAGE_CHART = new ChartDefinitionType("os.swap", "OS swap usage");
    public static final ChartDefinitionType JMX_ATTRIBUTE_CHART = new ChartDefinitionType("jmx.attribute", "JMX attribute");
}
