/*
 * Holds the Galaxy application and one RPC proxy per service, created with GWT.create when the
 * module is built and returned by the getters, so every page and portlet given the same module
 * uses the same proxies. Subclasses decide which chart types exist and which factories draw
 * charts, configure them and build portlets.
 */
package com.garletia.console.client;

import com.google.gwt.core.client.GWT;
import com.garletia.console.client.dashboard.DashboardService;
import com.garletia.console.client.dashboard.DashboardServiceAsync;
import com.garletia.console.client.dashboard.portlet.DashboardPortletFactory;

import java.util.Collection;

import org.mule.galaxy.ee.common.charts.ChartDefinitionType;
import org.mule.galaxy.ee.common.charts.ChartImageFactory;
import org.mule.galaxy.ee.common.charts.config.ChartConfigurationFactory;
import org.mule.galaxy.ee.common.dto.Server;
import org.mule.galaxy.ee.common.rpc.ServerService;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.ee.web.client.Galaxy;
import org.mule.galaxy.repository.rpc.RegistryService;
import org.mule.galaxy.repository.rpc.RegistryServiceAsync;

/**
 * The console's services and factories, shared by its pages and portlets.
 */
public abstract class AbstractConsoleModule {
    private final Galaxy galaxy;
    /**
     * Typed to Server, so server lookups through this proxy deliver Server objects.
     */
    private final ServerServiceAsync<Server> serverService = GWT.create(ServerService.class);
    private final RegistryServiceAsync registryService = GWT.create(RegistryService.class);
    private final DashboardServiceAsync dashboardService = GWT.create(DashboardService.class);

    public AbstractConsoleModule(Galaxy galaxy) {
        this.galaxy = galaxy;
    }

    public Galaxy getGalaxy() {
        return galaxy;
    }

    public ServerServiceAsync<Server> getServerService() {
        return serverService;
    }

    public RegistryServiceAsync getRegistryService() {
        return registryService;
    }

    public DashboardServiceAsync getDashboardService() {
        return dashboardService;
    }

    /**
     * DashboardPortletFactory hands this collection to each metric charting portlet it builds.
     */
    public abstract Collection<ChartDefinitionType> getChartDefinitionTypes();

    public abstract DashboardPortletFactory getDashboardPortletFactory();

    public abstract ChartImageFactory getChartImageFactory();

    public abstract ChartConfigurationFactory getChartConfigurationFactory();
}
