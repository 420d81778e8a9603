/*
 * STAND-IN, not the product: the console's own server, which manages remote servers through their
 * agents, is not part of this project. See StandInState.
 */
package com.garletia.console.standin;

import com.garletia.console.client.dashboard.DashboardService;
import com.garletia.console.portlet.PortletDefinition;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javax.management.ObjectName;

import org.mule.galaxy.ee.common.charts.ChartDefinitionTypes;
import org.mule.galaxy.ee.common.dto.ChartDefinition;

/**
 * Portlets and charts of the stand-in's state; each chart's last value is read from the stand-in's
 * own JVM.
 */
public class DashboardServiceImpl extends RemoteServiceServlet implements DashboardService {
    private final StandInState state = StandInState.get();

    public List<PortletDefinition> getUserPortlets() {
        return portlets(null);
    }

    public List<PortletDefinition> getServerPortlets(String serverId) {
        return portlets(serverId);
    }

    private List<PortletDefinition> portlets(String serverId) {
        synchronized (state) {
            List<PortletDefinition> portlets = new ArrayList<PortletDefinition>();
            for (PortletDefinition portlet : state.portlets) {
                if (Objects.equals(portlet.getServerId(), serverId)) {
                    portlets.add(portlet);
                }
            }
            return portlets;
        }
    }

    /**
     * Replaces the stored definition of the same id. One with no id was made by a page for itself,
     * and has nothing stored to replace.
     */
    public void savePortlet(PortletDefinition portlet) {
        synchronized (state) {
            state.portlets.replaceAll(p -> p.getId().equals(portlet.getId()) ? portlet : p);
        }
    }

    public List<ChartDefinition> getPortletCharts(String portletId) {
        return charts(c -> Objects.equals(c.getPortletId(), portletId));
    }

    public List<ChartDefinition> getServerCharts(String serverId) {
        return charts(c -> !c.getServerTypeDestination().isGroup() && serverId.equals(c.getServerTypeDestination().getId()));
    }

    private List<ChartDefinition> charts(Predicate<ChartDefinition> filter) {
        synchronized (state) {
            List<ChartDefinition> charts = new ArrayList<ChartDefinition>();
            for (ChartDefinition chart : state.charts) {
                if (filter.test(chart)) {
                    measure(chart);
                    charts.add(chart);
                }
            }
            return charts;
        }
    }

    /**
     * Sets the chart's last value and unit from this JVM; no value when it cannot be read.
     */
    static void measure(ChartDefinition chart) {
        OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        String type = chart.getType();
        chart.setUnit(ChartDefinition.Unit.BYTES);
        if (type.equals(ChartDefinitionTypes.JVM_MEMORY_USAGE_CHART.getId())) {
            Long used = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed();
            for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
                if (pool.getName().equals(chart.getConfiguration().get("memory.pool"))) {
                    used = pool.getUsage().getUsed();
                }
            }
            chart.setLastData(used);
        } else if (type.equals(ChartDefinitionTypes.OS_MEMORY_USAGE_CHART.getId())) {
            chart.setLastData(os.getTotalMemorySize() - os.getFreeMemorySize());
        } else if (type.equals(ChartDefinitionTypes.OS_SWAP_USAGE_CHART.getId())) {
            chart.setLastData(os.getTotalSwapSpaceSize() - os.getFreeSwapSpaceSize());
        } else if (type.equals(ChartDefinitionTypes.OS_CPU_USAGE_CHART.getId())) {
            chart.setUnit(ChartDefinition.Unit.PERCENT);
            chart.setLastData(Math.max(0, Math.round(os.getCpuLoad() * 100)));
        } else {
            chart.setUnit(ChartDefinition.Unit.NUMBER);
            try {
                Object value = ManagementFactory.getPlatformMBeanServer().getAttribute(
                        new ObjectName(chart.getConfiguration().get("jmx.mbean")), chart.getConfiguration().get("jmx.attribute"));
                chart.setLastData(((Number) value).longValue());
            } catch (Exception e) {
                chart.setLastData(null);
            }
        }
    }

    public void saveCharts(List<ChartDefinition> charts, List<ChartDefinition> removed) {
        synchronized (state) {
            for (ChartDefinition chart : charts) {
                if (chart.getId() == null) {
                    chart.setId("chart-" + state.nextId++);
                    state.charts.add(chart);
                } else {
                    state.charts.replaceAll(c -> c.getId().equals(chart.getId()) ? chart : c);
                }
            }
            for (ChartDefinition chart : removed) {
                state.charts.removeIf(c -> c.getId().equals(chart.getId()));
            }
        }
    }
}
