/*
 * A portlet with a serverId is tied to that server; otherwise its scope is the group ids stored
 * under "server.group.ids" in its definition's configuration. The configuration panel adds a group
 * selection field, and save asks that field to write its choice before the definition is stored.
 */
package com.garletia.console.client.dashboard.portlet;

import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.LayoutContainer;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.garletia.console.client.AbstractConsoleModule;
import com.garletia.console.client.server.ServerGroupMultiSelectionField;
import com.garletia.console.portlet.PortletDefinition;
import com.garletia.console.portlet.PortletDefinitionType;

import java.util.Arrays;
import java.util.List;

/**
 * A portlet scoped to server groups, chosen in its configuration panel, or to one server.
 */
public abstract class AbstractGroupSupportDashboardPortlet extends AbstractDashboardPortlet {
    public static final String SERVER_GROUP_IDS = "server.group.ids";

    /**
     * Null on the dashboard; set only by the four-argument constructor.
     */
    protected String serverId;
    private ServerGroupMultiSelectionField groupField;

    public AbstractGroupSupportDashboardPortlet(AbstractConsoleModule consoleModule,
            PortletDefinition portletDefinition, PortletDefinitionType portletDefinitionType) {
        super(consoleModule, portletDefinition, portletDefinitionType);
    }

    public AbstractGroupSupportDashboardPortlet(AbstractConsoleModule consoleModule,
            PortletDefinition portletDefinition, PortletDefinitionType portletDefinitionType, String serverId) {
        this(consoleModule, portletDefinition, portletDefinitionType);
        this.serverId = serverId;
    }

    public boolean isServerPortlet() {
        return serverId != null;
    }

    /**
     * @return the group ids of the definition's "server.group.ids", or null when none are set
     */
    public static List<String> getServerGroupIds(PortletDefinition definition) {
        // A null configuration map counts as no ids.
        String ids = definition.getConfiguration() == null ? null : definition.getConfiguration().get(SERVER_GROUP_IDS);
        // Splits on commas without trimming: "g1,g2" gives [g1, g2], "g1, g2" gives a second id
        // with a leading space, and "" or a missing key gives null. The returned list is
        // fixed-size.
        return ids == null || ids.length() == 0 ? null : Arrays.asList(ids.split(","));
    }

    protected LayoutContainer getTableDataContainer(int columns) {
        TableLayout layout = new TableLayout(columns);
        // Four-pixel padding around each cell.
        layout.setCellPadding(4);
        return new LayoutContainer(layout);
    }

    @Override
    public ContentPanel getConfigurationPanel() {
        ContentPanel panel = super.getConfigurationPanel();
        // A new field on each call, replacing the one save will use.
        groupField = new ServerGroupMultiSelectionField(getConsoleModule().getServerService(), this);
        panel.add(groupField.render());
        return panel;
    }

    @Override
    protected void save() {
        // Needs the configuration panel to have been built, since groupField is created there; the
        // field writes its choice before the definition is saved.
        groupField.saveConfiguration();
        super.save();
    }
}
