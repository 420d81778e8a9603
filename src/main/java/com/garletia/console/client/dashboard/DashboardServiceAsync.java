/*
 * Asynchronous twin of DashboardService in GWT's RPC form: each method takes the same arguments
 * plus a trailing callback, returns nothing, and delivers the result or failure to that callback.
 */
package com.garletia.console.client.dashboard;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.garletia.console.portlet.PortletDefinition;

import java.util.List;

import org.mule.galaxy.ee.common.dto.ChartDefinition;

/**
 * Asynchronous form of {@link DashboardService}.
 */
public interface DashboardServiceAsync {
    void getUserPortlets(AsyncCallback<List<PortletDefinition>> callback);

    void getServerPortlets(String serverId, AsyncCallback<List<PortletDefinition>> callback);

    void savePortlet(PortletDefinition portlet, AsyncCallback<Void> callback);

    void getPortletCharts(String portletId, AsyncCallback<List<ChartDefinition>> callback);

    void getServerCharts(String serverId, AsyncCallback<List<ChartDefinition>> callback);

    /**
     * The callback's type is left open, since the call has no result to deliver.
     */
    void saveCharts(List<ChartDefinition> charts, List<ChartDefinition> removed, AsyncCallback<?> callback);
}
