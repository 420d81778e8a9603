package com.garletia.console.client.dashboard;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.garletia.console.portlet.PortletDefinition;

import java.util.List;

import org.mule.galaxy.ee.common.dto.ChartDefinition;

/**
 * The dashboards' portlets and their charts.
 */
@RemoteServiceRelativePath("dashboard")
public interface DashboardService extends RemoteService {
    /**
     * @return the portlets of the signed-in user's dashboard
     */
    List<PortletDefinition> getUserPortlets();

    List<PortletDefinition> getServerPortlets(String serverId);

    /**
     * Stores a portlet's definition; one with no id is added.
     */
    void savePortlet(PortletDefinition portlet);

    /**
     * @return the charts of a portlet, with their last values
     */
    List<ChartDefinition> getPortletCharts(String portletId);

    /**
     * @return the charts whose destination is the server, with their last values
     */
    List<ChartDefinition> getServerCharts(String serverId);

    /**
     * Stores the charts, adding those with no id, and deletes the removed ones.
     */
    void saveCharts(List<ChartDefinition> charts, List<ChartDefinition> removed);
}
