/*
 * Builds the quick start panel of the dashboard: a header close tool plus a two-column table in
 * which each row pairs an icon with a text widget. Rows for alerts and users appear only when the
 * galaxy grants the matching permission, a help row is always added, and a subclass may add an
 * opt-out checkbox that switches the galaxy's dashboard display off. Closing clears the quick
 * start flag on the owning menu panel, asks it to show its page, then hides this panel. A separate
 * RPC load counts discovered servers and writes that count into a server message through
 * registerServerText.
 */
package com.garletia.console.client.dashboard;

import com.extjs.gxt.ui.client.data.BasePagingLoadResult;
import com.extjs.gxt.ui.client.data.BasePagingLoader;
import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.data.BeanModelReader;
import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.data.PagingLoadConfig;
import com.extjs.gxt.ui.client.data.PagingLoadResult;
import com.extjs.gxt.ui.client.data.PagingLoader;
import com.extjs.gxt.ui.client.data.RpcProxy;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.FieldEvent;
import com.extjs.gxt.ui.client.event.IconButtonEvent;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Html;
import com.extjs.gxt.ui.client.widget.button.ToolButton;
import com.extjs.gxt.ui.client.widget.form.CheckBox;
import com.extjs.gxt.ui.client.widget.layout.TableLayout;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.garletia.console.client.DashboardConstants;
import com.garletia.console.client.DashboardMessages;

import java.util.List;

import org.mule.galaxy.ee.common.dto.AbstractServer;
import org.mule.galaxy.ee.common.rpc.ServerServiceAsync;
import org.mule.galaxy.ee.common.ui.ClickableContainer;
import org.mule.galaxy.web.client.ui.ClickableImage;
import org.mule.galaxy.web.client.ui.panel.PaddedContentPanel;
import org.mule.galaxy.web.client.ui.panel.WidgetHelper;
import org.mule.galaxy.web.rpc.DefaultLoadListener;

public abstract class AbstractQuickStartPanel extends ContentPanel {

    private ContentPanel wrapperPanel;
    private ServerServiceAsync serverService;
    protected AbstractDashboardMenuPanel dashboardMenuPanel;
    
    protected Html serverStringValue;
    
    private static final DashboardConstants dashboardConstants = GWT.create(DashboardConstants.class);
    private DashboardMessages messages;

    public AbstractQuickStartPanel(AbstractDashboardMenuPanel dashboardMenuPanel, ServerServiceAsync serverService, DashboardMessages dashboardMessages) {
        // baseStyle is set first so that setStyleName on the next lines applies this same class
        // name.
        this.baseStyle = "quickstart-panel";
        this.serverService = serverService;
        this.dashboardMenuPanel = dashboardMenuPanel;
        this.messages = dashboardMessages;
        setDeferHeight(false);

        setStyleName(baseStyle);
        setId("QUICK_START_PANEL_ID");

        ToolButton closeButton = new ToolButton("x-tool-close");
        closeButton.setId("QUICK_START_PANEL_BUTTON_CLOSE_ID");
        getHeader().addTool(closeButton);
        closeButton.addSelectionListener(new SelectionListener<IconButtonEvent>() {

            @Override
            public void componentSelected(IconButtonEvent event) {
                onQuickStartClose();
            }
        });
        
        // The wrapper panel must exist before initializeItems runs, because initializeItems and
        // addOptOutCheckbox use the wrapperPanel field directly instead of the lazy getter.
        add(getWrapperPanel());

        // This runs inside the constructor. Subclass overrides of getQuickStartTitle,
        // genericUserGuideText and isAddOptOutCheckbox are therefore called before subclass fields
        // are initialized, and must not depend on them.
        initializeItems();
    }

    protected void initializeItems() {
        // Each shortcut row is an icon and a text container built with the same history token; the
        // alerts row needs MANAGE_ALERT_DEFINITIONS.
        if (dashboardMenuPanel.getGalaxy().hasPermission("MANAGE_ALERT_DEFINITIONS")) {
            String token = "alerts-manage/new";
            ClickableImage image = new ClickableImage("galaxy-plugins/images/dashboard/alert-icon.png", token);
            image.getElement().setId("QUICK_START_PANEL_IMAGE_REGISTER_SERVERS_ID");
            ClickableContainer cc = new ClickableContainer(new Html(dashboardConstants.quickstartAlerts()), token);
            cc.getElement().setId("QUICK_START_PANEL_TEXT_REGISTER_SERVERS_ID");
            addElement(image, cc);
        }

        // The users row needs both the MANAGE_USERS permission and user management support;
        // failing either check leaves the row out.
        if (dashboardMenuPanel.getGalaxy().hasPermission("MANAGE_USERS") && dashboardMenuPanel.getGalaxy().isUserManagementSupported()) {
            String token = "admin/users";
            ClickableImage image = new ClickableImage("galaxy-plugins/images/dashboard/users-icon.png", token);
            image.getElement().setId("QUICK_START_PANEL_IMAGE_CREATE_DEPLOYMENTS_ID");
            ClickableContainer cc = new ClickableContainer(new Html(dashboardConstants.quickstartUsers()), token);
            cc.getElement().setId("QUICK_START_PANEL_TEXT_CREATE_DEPLOYMENTS_ID");
            addElement(image, cc);
        }
        

        // The help row is added whatever the permissions, with its text taken from the subclass.
        Image helpIcon = new Image("galaxy-plugins/images/dashboard/help-icon.png");
        helpIcon.getElement().setId("QUICK_START_PANEL_ICON_HELP_ID");
        Html helpHtml = new Html(genericUserGuideText());
        helpHtml.getElement().setId("QUICK_START_PANEL_HTML_HELP_ID");
        addElement(helpIcon, helpHtml);

        if (isAddOptOutCheckbox()) {
            addOptOutCheckbox();
        }
        // Relayout is forced once all rows, and the optional checkbox, have been added.
        wrapperPanel.layout(true);
    }

    protected abstract boolean isAddOptOutCheckbox();
    
    protected abstract String genericUserGuideText();

    protected ContentPanel getWrapperPanel() {
        if (wrapperPanel == null) {
            // Two columns match addElement, which adds an image then a widget, so each call fills
            // exactly one row; the title spans both columns and is always the first child.
            TableLayout layout = new TableLayout(2);
            layout.setCellSpacing(8);
            layout.setCellPadding(8);
            wrapperPanel = new PaddedContentPanel(layout);
            Label title = new Label(getQuickStartTitle());
            title.setStyleName("quickstart-title");
            wrapperPanel.add(title, WidgetHelper.colspan(2));
        }
        return wrapperPanel;
    }

    protected abstract String getQuickStartTitle();

    protected void getDiscoveredCount() {

        RpcProxy<PagingLoadResult<AbstractServer>> rpcProxy = new RpcProxy<PagingLoadResult<AbstractServer>>() {

            @Override
            protected void load(Object loadConfig, AsyncCallback<PagingLoadResult<AbstractServer>> callback) {
                PagingLoadConfig config = (PagingLoadConfig) loadConfig;
                // The offset comes from the loader's config but the page size is fixed at 200, so
                // the count shown is the size of that single returned page.
                serverService.getDiscoveredServers(config.getOffset(), 200, callback);
            }
        };

        BeanModelReader reader = new BeanModelReader();
        PagingLoader loader = new BasePagingLoader(rpcProxy, reader);
        // Sorting stays on the client, so the sort fields in the config are not applied by the
        // proxy.
        loader.setRemoteSort(false);
        loader.addLoadListener(new DefaultLoadListener(dashboardMenuPanel) {

            @Override
            public void loaderLoad(LoadEvent le) {
                // The result is read as a paging result of bean models and only its list size is
                // used, turned into a string for the subclass message.
                List<BeanModel> discoveredServers = ((BasePagingLoadResult) le.getData()).getData();
                registerServerText(Integer.toString(discoveredServers.size()));
            }

            @Override
            public void loaderLoadException(LoadEvent le) {
                super.loaderLoadException(le);
            }

        });
        loader.load();

    }

    protected void addOptOutCheckbox() {

        CheckBox hideCB = new CheckBox();
        hideCB.setBoxLabel(dashboardConstants.showThisPanel());
        hideCB.setId("QUICK_START_PANEL_OPTION_OUT_ID");
        hideCB.addListener(Events.Change, new Listener<FieldEvent>() {
            public void handleEvent(FieldEvent event) {
                // The value is inverted: checking the box passes false to setShowDashboard and
                // unchecking it passes true.
                dashboardMenuPanel.getGalaxy().setShowDashboard(!((Boolean) event.getValue()));
            }
        });
        // A spacer fills the icon column so the checkbox lands in the text column of its own row.
        wrapperPanel.add(WidgetHelper.newSpacer());
        wrapperPanel.add(hideCB);
    }

    protected void onQuickStartClose() {
        // The flag is cleared before the menu panel is asked to show its page with null params,
        // and this panel is hidden last.
        dashboardMenuPanel.setShowQuickstart(false);
        dashboardMenuPanel.showPage(null);
        this.hide();
    }

    protected abstract String getServerMessage(String serverCount);

    /**
     * If serverStringValue has not been set, a new Html holding the message is returned and not
     * stored; otherwise the existing widget is updated in place and returned, so one widget can be
     * refreshed as counts arrive.
     */
    protected Html registerServerText(String serverCount) {
        String s = getServerMessage(serverCount);
        if (serverStringValue == null) {
            return new Html(s);
        } else {
            serverStringValue.setHtml(s);
            return serverStringValue;
        }
    }

    /**
     * Builds the server message for a count of "0", as used before any load has finished.
     */
    protected Html serverStringValue() {
        return registerServerText("0");
    }

    protected final void addElement(Image image, Widget widget) {
        getWrapperPanel().add(image);
        getWrapperPanel().add(widget);
    }

    /**
     * Inserts an icon and widget pair at child index pos and pos + 1; since the title is child 0,
     * pos 1 puts the pair right after the title, and pos should be odd to keep icons in the first
     * column.
     */
    protected final void insertElement(Image image, Widget widget, int pos) {
        getWrapperPanel().insert(image, pos);
        getWrapperPanel().insert(widget, pos + 1);
    }
}
