/*
 * Shows a JMX tree browser for one server destination inside a padded content panel. The
 * constructors store the server service and destination, and doShowPage builds a new browser from
 * them each time it runs.
 */
package com.garletia.console.client.server.jmx;

import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.garletia.console.client.jmx.JmxTreeBrowser;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.dto.ServerTypeDestination;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.web.client.ui.panel.AbstractFlowComposite;
import org.mule.galaxy.web.client.ui.panel.PaddedContentPanel;

@SuppressWarnings("serial")
public class JMXBrowsePanel extends AbstractFlowComposite
{
    private final ServerServiceAsync<? extends AbstractServer> serverService;
    private final ServerTypeDestination serverTypeDestination;

    public JMXBrowsePanel(final ServerServiceAsync<? extends AbstractServer> serverService,
                          final ServerTypeDestination serverTypeDestination)
    {
        this.serverService = serverService;
        this.serverTypeDestination = serverTypeDestination;
    }

    /**
     * Wraps a bare server id in a ServerTypeDestination built with false as its second argument,
     * then delegates to the main constructor.
     */
    public JMXBrowsePanel(final ServerServiceAsync<? extends AbstractServer> serverService, final String serverId)
    {
        this(serverService, new ServerTypeDestination(serverId, false));
    }

    @Override
    public void doShowPage()
    {
        // The superclass runs first, before the browser is added to the inherited panel field.
        super.doShowPage();

        final JmxTreeBrowser browser = new JmxTreeBrowser(serverService, serverTypeDestination);
        // Auto height and width let the browser grow to fit its tree instead of taking a fixed
        // size.
        browser.setAutoHeight(true);
        browser.setAutoWidth(true);

        final ContentPanel contentPanel = new PaddedContentPanel();
        contentPanel.add(browser);

        panel.add(contentPanel);
    }
}
