/*
 * Adds the discovered-servers item ahead of the inherited quick start items, then asks for the
 * discovered count. Both the icon and the text link to DISCOVERY_TOKEN, the token ConsoleGalaxy
 * uses for the Servers tab and its discovery page.
 */
package com.garletia.console.client.dashboard;

import com.google.gwt.core.client.GWT;
import com.garletia.console.client.DashboardMessages;

import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.ee.common.ui.ClickableContainer;
import org.mule.galaxy.web.client.ui.ClickableImage;

/**
 * The console's quick start: first the servers waiting to be registered, counted from the
 * discovered servers and linking to the discovery page.
 */
public class QuickStartPanel extends AbstractQuickStartPanel {
    public static final String DISCOVERY_TOKEN = "discovery";
    /**
     * Static instance used by getServerMessage; the messages given to the constructor go only to
     * the superclass.
     */
    private static final DashboardMessages MESSAGES = GWT.create(DashboardMessages.class);

    public QuickStartPanel(AbstractDashboardMenuPanel dashboardMenuPanel, ServerServiceAsync serverService,
            DashboardMessages dashboardMessages) {
        super(dashboardMenuPanel, serverService, dashboardMessages);
    }

    @Override
    protected void initializeItems() {
        // Set before the container below is built, since the container takes this value as its
        // text.
        serverStringValue = serverStringValue();
        ClickableImage image = new ClickableImage("galaxy-plugins/images/dashboard/servers-icon.png", DISCOVERY_TOKEN);
        image.getElement().setId("QUICK_START_PANEL_IMAGE_DISCOVERED_SERVERS_ID");
        ClickableContainer cc = new ClickableContainer(serverStringValue, DISCOVERY_TOKEN);
        cc.getElement().setId("QUICK_START_PANEL_TEXT_DISCOVERED_SERVERS_ID");
        // Added before super.initializeItems runs, which puts this item first.
        addElement(image, cc);
        super.initializeItems();
        // Runs last, once the item it relates to exists.
        getDiscoveredCount();
    }

    protected boolean isAddOptOutCheckbox() {
        return true;
    }

    protected String genericUserGuideText() {
        return "Read the user guide to learn how to manage servers, deployments and alerts.";
    }

    protected String getQuickStartTitle() {
        return "Quick start";
    }

    protected String getServerMessage(String serverCount) {
        // Example: a count of "3" gives "3 discovered servers are waiting to be registered."
        return MESSAGES.discoveredServers(serverCount);
    }
}
