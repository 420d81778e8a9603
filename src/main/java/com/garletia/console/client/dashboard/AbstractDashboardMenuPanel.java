/*
 * Registers a dashboard page with the galaxy page manager and acts as the frame that shows it.
 * Calling init adds a page under the token "dashboard" for the tab index given at construction;
 * when asked for its instance, that page puts the subclass's dashboard panel in the main area and
 * returns this menu panel. The showQuickstart flag starts true and is only read and written
 * through its accessors.
 */
package com.garletia.console.client.dashboard;

import com.google.gwt.user.client.ui.Widget;
import com.garletia.console.ConsoleGalaxy;

import org.mule.galaxy.ee.web.client.Galaxy;
import org.mule.galaxy.web.client.PageInfo;
import org.mule.galaxy.web.client.ui.panel.MenuPanel;

public abstract class AbstractDashboardMenuPanel extends MenuPanel {

    private final ConsoleGalaxy galaxy;
    private boolean showQuickstart = true;
    private int dashboardTabIndex;

    public AbstractDashboardMenuPanel(ConsoleGalaxy galaxy, int dashboardTabIndex) {
        super(false);
        this.dashboardTabIndex = dashboardTabIndex;
        this.galaxy = galaxy;
    }

    protected abstract DashboardPanel getDashboardPanel();
    
    protected abstract AbstractQuickStartPanel getQuickstartPanel();

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
    }

    public void init() {
        createPageInfo("dashboard", getDashboardPanel());
    }

    public void createPageInfo(String token, final Widget composite) {
        // createInstance returns null; the page is served only through getInstance, which calls
        // setMain with the given widget on every request before returning this panel.
        PageInfo page = new PageInfo(token, dashboardTabIndex) {
            public Widget createInstance() {
                return null;
            }

            @Override
            public Widget getInstance() {
                setMain(composite);
                return AbstractDashboardMenuPanel.this;
            }
        };
        getGalaxy().getPageManager().addPage(page);
    }

    public Galaxy getGalaxy() {
        return galaxy;
    }

    public boolean isShowQuickstart() {
        return showQuickstart;
    }

    public void setShowQuickstart(boolean showQuickstart) {
        this.showQuickstart = showQuickstart;
    }

}
