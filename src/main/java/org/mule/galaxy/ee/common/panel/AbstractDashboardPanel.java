package org.mule.galaxy.ee.common.panel;

import com.extjs.gxt.ui.client.widget.custom.Portal;
import com.google.gwt.user.client.Timer;
import com.garletia.console.client.dashboard.portlet.AbstractDashboardPortlet;

import java.util.ArrayList;
import java.util.List;

import org.mule.galaxy.web.client.ui.panel.AbstractFlowComposite;

/**
 * A page of portlets in a portal, refreshed by a timer while the page is shown.
 */
public abstract class AbstractDashboardPanel extends AbstractFlowComposite
{
    protected Portal portal;

    protected List<AbstractDashboardPortlet> allPortlets = new ArrayList<AbstractDashboardPortlet>();

    /**
     * Refreshes every portlet in allPortlets.
     */
    protected Timer portletRefreshTimer = new Timer()
    {
        @Override
        public void run()
        {
            for (final AbstractDashboardPortlet portlet : allPortlets)
            {
                portlet.refresh();
            }
        }
    };

    @Override
    protected void onUnload()
    {
        portletRefreshTimer.cancel();
        super.onUnload();
    }
}
