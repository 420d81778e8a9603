/*
 * Shows one server's name, host address, version, agent version and status. getRenderPanel builds
 * the caption table once around label fields that the portlet keeps. Each doRefresh fetches the
 * server by the id given at construction and writes into those same labels, then replaces the
 * status widget. The portlet cannot be configured or closed, and it names SERVER_VIEW as its
 * required permission.
 */
package com.garletia.console.client.dashboard.portlet;

import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.user.client.ui.Label;
import com.garletia.console.client.AbstractConsoleModule;
import com.garletia.console.client.ServerConstants;
import com.garletia.console.client.server.ServerUIUtil;
import com.garletia.console.portlet.PortletDefinition;
import com.garletia.console.portlet.PortletDefinitionType;

import org.mule.galaxy.ee.common.dto.Server;
import org.mule.galaxy.web.client.ui.panel.WidgetHelper;
import org.mule.galaxy.web.rpc.AbstractCallback;

/**
 * A server's name, host, versions and status, loaded anew on each refresh.
 */
public class ServerOverviewPortlet extends AbstractDashboardPortlet {
    /**
     * Given apart from the portlet definition; refresh fetches by this id, not by the definition's
     * server id.
     */
    private final String serverId;
    /**
     * The value labels are created once and shared by the render panel and refresh, so a refresh
     * changes the shown text in place without rebuilding the panel.
     */
    private final Label name = new Label();
    private final Label host = new Label();
    private final Label version = new Label();
    private final Label agentVersion = new Label();
    /**
     * Holds the rendered status widget, which is emptied and filled again on each refresh.
     */
    private final LayoutContainer status = new LayoutContainer();

    public ServerOverviewPortlet(AbstractConsoleModule consoleModule, PortletDefinition portletDefinition,
            PortletDefinitionType portletDefinitionType, String serverId) {
        super(consoleModule, portletDefinition, portletDefinitionType);
        this.serverId = serverId;
        // The overview has no settings to edit, and the user cannot close it.
        setConfigurable(false);
        setCloseable(false);
    }

    @Override
    protected ContentPanel getRenderPanel() {
        ContentPanel panel = super.getRenderPanel();
        ServerConstants constants = getConsoleModule().getGalaxy().getServerConstants();
        // Captions and values alternate: each leftColumnLabel is followed by the cellLabel of its
        // matching value label, and the status container comes last.
        LayoutContainer table = new LayoutContainer(new TableLayout(10));
        table.add(WidgetHelper.leftColumnLabel(constants.name(), "SERVER_OVERVIEW_LABEL_NAME_ID"));
        table.add(WidgetHelper.cellLabel(name, "SERVER_OVERVIEW_NAME_ID"));
        table.add(WidgetHelper.leftColumnLabel(constants.host(), "SERVER_OVERVIEW_LABEL_HOST_ID"));
        table.add(WidgetHelper.cellLabel(host, "SERVER_OVERVIEW_HOST_ID"));
        table.add(WidgetHelper.leftColumnLabel(constants.version(), "SERVER_OVERVIEW_LABEL_VERSION_ID"));
        table.add(WidgetHelper.cellLabel(version, "SERVER_OVERVIEW_VERSION_ID"));
        table.add(WidgetHelper.leftColumnLabel(constants.agentVersion(), "SERVER_OVERVIEW_LABEL_AGENT_VERSION_ID"));
        table.add(WidgetHelper.cellLabel(agentVersion, "SERVER_OVERVIEW_AGENT_VERSION_ID"));
        table.add(status);
        panel.add(table);
        return panel;
    }

    @Override
    protected void doRefresh() {
        getConsoleModule().getServerService().getServer(serverId, new AbstractCallback<Server>(this) {
            protected void onCallSuccess(Server server) {
                name.setText(server.getName());
                host.setText(server.getHostIp());
                version.setText(server.getVersion());
                agentVersion.setText(server.getAgentVersion());
                // removeAll before add keeps a single status widget however often refresh runs,
                // and layout(true) forces the container to lay out the new child.
                status.removeAll();
                status.add(ServerUIUtil.renderServerStatus(server));
                status.layout(true);
            }
        });
    }

    public String getRequiredPermission() {
        return "SERVER_VIEW";
    }
}
