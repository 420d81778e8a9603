/*
 * Shows the dashboard for one server: an overview portlet, with an optional toolbar, in a
 * one-column portal, and below it a two-column portal of further server portlets. Nothing is
 * rebuilt unless the server's last health status is "ok". When showPage gets a non-empty parameter
 * list, it fetches the server's portlets over RPC, renders a deployment status and a metric
 * charting portlet into the columns, and starts the inherited refresh timer. updateServerStatus
 * replaces the held server and enables or disables the restart button from the new health status.
 */
package com.garletia.console.client.dashboard;

import com.extjs.gxt.ui.client.data.BaseListLoader;
import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.data.BeanModelReader;
import com.extjs.gxt.ui.client.data.ListLoadResult;
import com.extjs.gxt.ui.client.data.ListLoader;
import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.widget.custom.Portal;
import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.garletia.console.client.AbstractConsoleModule;
import com.garletia.console.client.dashboard.portlet.AbstractDashboardPortlet;
import com.garletia.console.client.dashboard.portlet.DashboardPortlet;
import com.garletia.console.client.dashboard.portlet.PortletDefinitionTypes;
import com.garletia.console.client.dashboard.portlet.ServerDashboardPortlet;
import com.garletia.console.client.dashboard.portlet.ServerOverviewPortlet;
import com.garletia.console.portlet.PortletDefinition;

import java.util.ArrayList;
import java.util.List;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.ServerHealth;
import org.mule.galaxy.ee.common.panel.AbstractDashboardPanel;
import org.mule.galaxy.web.client.ui.button.ToolbarButton;
import org.mule.galaxy.web.client.ui.panel.ErrorPanel;
import org.mule.galaxy.web.rpc.DefaultLoadListener;

public class BaseServerDashboardPanel extends AbstractDashboardPanel {
    private final AbstractConsoleModule consoleModule;

    private AbstractServer server;

    private ErrorPanel errorPanel;

    private ToolbarButton restartBtn;

    /**
     * Gates the restart button: without it the button stays disabled whatever the server status.
     */
    private boolean jvmRestartEnabled ;

    private ServerOverviewPortlet serverOverviewPortlet;
    
    public BaseServerDashboardPanel(AbstractConsoleModule consoleModule, AbstractServer server, ErrorPanel errorPanel) {
        this.consoleModule = consoleModule;
        this.server = server;
        this.errorPanel = errorPanel;
    }

    public AbstractConsoleModule getConsoleModule() {
        return consoleModule;
    }

    public AbstractServer getServer() {
        return server;
    }
    
    public ErrorPanel getErrorPanel() {
    	return errorPanel;
    }

    /**
     * params must be non-null, because its size is read whenever the health status is "ok".
     */
    public void showPage(List<String> params) {
    	// Any status other than "ok" returns before the panel is cleared, so whatever was shown
    	// before stays in place.
    	if(!"ok".equals(server.getHealth().getLastStatus()))
    		return;

    	panel.clear();
        ToolBar toolBar = createToolbar();
        
        PortletDefinition pd = new PortletDefinition();
        pd.setType(PortletDefinitionTypes.SERVER_OVERVIEW_STATUS_PORTLET.getId());
        pd.setServerId(server.getId());
        
        // The overview portlet is kept in a field so renderPortlets can add it to allPortlets
        // after the others.
        serverOverviewPortlet = createBaseServerOverviewPortlet(consoleModule, pd);
        serverOverviewPortlet.render();
        
        // createToolbar returns null here, so only subclasses that build a toolbar get one placed
        // above the overview portlet.
        if (toolBar != null) {
        	serverOverviewPortlet.setTopComponent(toolBar);
        }
    	
		Portal overviewPortal = new Portal(1);
		overviewPortal.setSpacing(2); 
		overviewPortal.setColumnWidth(0, 1.0);
		overviewPortal.add(serverOverviewPortlet, 0);
		
		panel.add(overviewPortal);
    	
        // The inherited portal field is replaced on each call, and renderPortlets later places
        // portlets into it by column index 0 or 1.
        portal = new Portal(2);
        portal.setSpacing(2); 
        portal.setColumnWidth(0, .50);   
        portal.setColumnWidth(1, .50); 
        panel.add(portal);
        
        // With an empty list the portals are built but no portlets are fetched and the refresh
        // timer is not started.
        if (params.size() > 0) {
            fetchPortlets();
            
            portletRefreshTimer.scheduleRepeating(getRefreshInterval());
        }
    }
    
    protected ServerOverviewPortlet createBaseServerOverviewPortlet(AbstractConsoleModule consoleModule,PortletDefinition portletDefinition) {
    	return new ServerOverviewPortlet(consoleModule,portletDefinition,PortletDefinitionTypes.SERVER_OVERVIEW_STATUS_PORTLET,server.getId());
    }

    private void fetchPortlets() {
        final DashboardServiceAsync svc = consoleModule.getDashboardService();

        RpcProxy<List<PortletDefinition>> proxy = new RpcProxy<List<PortletDefinition>>() {

            @Override
            protected void load(Object loadConfig,
                                AsyncCallback<List<PortletDefinition>> callback) {

                // The server id is read when the loader calls load, so a server swapped in by
                // updateServerStatus before that point is the one queried.
                svc.getServerPortlets(server.getId(),
                    new LoadingIndicatorCallback<List<PortletDefinition>>(errorPanel, panel, callback));
            }

        };

        BeanModelReader reader = new BeanModelReader();
        final ListLoader<ListLoadResult<BeanModel>> loader =
            new BaseListLoader(proxy, reader);
        loader.addLoadListener(new DefaultLoadListener(errorPanel) {
            
            public void loaderLoad(LoadEvent le) {
                // The loaded beans are turned back into PortletDefinition objects before
                // rendering.
                List<BeanModel> portlets = ((ListLoadResult) le.getData()).getData();
                renderPortlets(PortletDefinition.toPortletDef(portlets));
            }

            public void loaderLoadException(LoadEvent le) {
                super.loaderLoadException(le);
            }
        });

        loader.load();
    }
    
    protected void renderPortlets(List<PortletDefinition> portletDefs) {
        allPortlets = new ArrayList<AbstractDashboardPortlet>();

        // The list to render is built here from two fixed definitions, deployment status then
        // metric charting, each bound to the current server.
        portletDefs = new ArrayList<PortletDefinition>();

        PortletDefinition deploymentStatus = new PortletDefinition();
        deploymentStatus.setType(PortletDefinitionTypes.DEPLOYMENT_STATUS_PORTLET.getId());
        deploymentStatus.setServerId(server.getId());
        portletDefs.add(deploymentStatus);

        PortletDefinition metricCharting = new PortletDefinition();
        metricCharting.setType(PortletDefinitionTypes.SERVER_METRIC_CHARTING_PORTLET.getId());
        metricCharting.setServerId(server.getId());
        portletDefs.add(metricCharting);

        // col advances only for portlets actually placed; if the first is skipped, the metric
        // charting portlet goes into column 0 and column 1 stays empty.
        int col = 0;

        for (PortletDefinition pd : portletDefs) {
            AbstractDashboardPortlet renderedPortlet = getRenderedPortlet(pd);

            // Only ServerDashboardPortlet renderers whose required permission the user holds are
            // rendered, tracked and placed.
            if (renderedPortlet instanceof ServerDashboardPortlet && isPortletAllowed(renderedPortlet)) {
                renderedPortlet.render();

                allPortlets.add(renderedPortlet);
                portal.add(renderedPortlet, col);
                col++;
            }
        }
        
        // The overview portlet joins allPortlets last without being put into the two-column
        // portal, as it already sits in the overview portal.
        allPortlets.add(serverOverviewPortlet);
        
    }

    protected boolean isPortletAllowed(DashboardPortlet portlet) {
        // A portlet is allowed when the galaxy grants the permission that portlet reports as
        // required.
        return consoleModule.getGalaxy().hasPermission(portlet.getRequiredPermission());
    }

    protected AbstractDashboardPortlet getRenderedPortlet(PortletDefinition portletDef) {
        AbstractDashboardPortlet renderedPortlet = consoleModule.getDashboardPortletFactory().createRenderer(portletDef);
        renderedPortlet.setBodyBorder(true);
        renderedPortlet.setCloseable(false);
        renderedPortlet.getHeader().addStyleName("server-dashboard-portlet-header");

        // Deployment status portlets are made non-configurable; every other type keeps what the
        // factory set.
        if (portletDef.getType().equals(PortletDefinitionTypes.DEPLOYMENT_STATUS_PORTLET.getId())) {
            renderedPortlet.setConfigurable(false);
        } 
        renderedPortlet.setHeight(400);
        return renderedPortlet;
    }

    /**
     * Used as the repeat period of the portlet refresh timer that showPage schedules.
     */
    protected int getRefreshInterval() {
        return 10000;
    }

    protected ToolBar createToolbar() {
    	return null;
   }

    private void toggleToolbarButtons(String lastStatus) {
        // lastStatus must be non-null, since equals is called on it.
        boolean isOk = lastStatus.equals("ok");
     
        if(restartBtn != null) {
         	// Disabled first, then enabled only when JVM restart is allowed and the status is
         	// "ok", so any other status always leaves the button off.
         	restartBtn.setEnabled(false);
         	if(jvmRestartEnabled) {
         		restartBtn.setEnabled(isOk);
         	}
         }
    	
    }

    public void updateServerStatus(AbstractServer newServer) {
    	// Later showPage calls and portlet fetches use this new server; when its health is null
    	// the restart button is left as it was.
    	this.server = newServer;
    	
        ServerHealth health = server.getHealth();
        if(health != null) {
        	toggleToolbarButtons(health.getLastStatus());
        }
    }


}
