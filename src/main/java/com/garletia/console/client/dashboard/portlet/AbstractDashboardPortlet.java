/*
 * A portlet's body holds a hidden message line followed by either the render panel or the
 * configuration panel, swapped by showContent. render builds header tools from the closeable and
 * configurable flags, shows the render panel and loads data through doRefresh. Saving stores the
 * PortletDefinition through the dashboard service, then returns to the render panel and refreshes;
 * a failed save appears in the portlet's own message line, since the portlet is its own
 * ErrorPanel.
 */
package com.garletia.console.client.dashboard.portlet;

import com.extjs.gxt.ui.client.data.BeanModel;
import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.IconButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.Html;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.button.ToolButton;
import com.extjs.gxt.ui.client.widget.custom.Portlet;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.layout.FormLayout;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.garletia.console.client.AbstractConsoleModule;
import com.garletia.console.portlet.PortletDefinition;
import com.garletia.console.portlet.PortletDefinitionType;

import org.mule.galaxy.web.client.ui.panel.ErrorPanel;
import org.mule.galaxy.web.rpc.AbstractCallback;

/**
 * A portlet of a dashboard. It shows its render panel; a configurable one has a tool that shows
 * its configuration panel, whose Save stores the definition and returns to the render panel.
 */
public abstract class AbstractDashboardPortlet extends Portlet implements DashboardPortlet, ErrorPanel {
    /**
     * Masks the portlet while its data loads.
     */
    public class LoadingPanel {
        /**
         * Masks the enclosing portlet, not a panel of its own.
         */
        public void start() {
            mask("Loading...");
        }

        public void stop() {
            unmask();
        }
    }

    private final AbstractConsoleModule consoleModule;
    private final PortletDefinition portletDefinition;
    private final LoadingPanel loadingPanel = new LoadingPanel();
    private final Html message = new Html();
    /**
     * Both flags default to true and are read only by render, so set them before render runs.
     */
    private boolean closeable = true;
    private boolean configurable = true;
    protected Grid<BeanModel> grid;

    public AbstractDashboardPortlet(AbstractConsoleModule consoleModule, PortletDefinition portletDefinition,
            PortletDefinitionType portletDefinitionType) {
        this.consoleModule = consoleModule;
        this.portletDefinition = portletDefinition;
        setHeadingHtml(portletDefinitionType.getName());
    }

    /**
     * Builds the tools and shows the render panel, then loads the data.
     */
    public void render() {
        if (configurable) {
            // The gear tool builds a new configuration panel on every click.
            getHeader().addTool(new ToolButton("x-tool-gear", new SelectionListener<IconButtonEvent>() {
                public void componentSelected(IconButtonEvent ce) {
                    showContent(getConfigurationPanel());
                }
            }));
        }
        if (closeable) {
            getHeader().addTool(new ToolButton("x-tool-close", new SelectionListener<IconButtonEvent>() {
                public void componentSelected(IconButtonEvent ce) {
                    // Removes the portlet from its portal column; the stored definition is not
                    // changed here.
                    removeFromParent();
                }
            }));
        }
        showContent(getRenderPanel());
        // Data loads after the render panel is in place, so doRefresh can fill it.
        refresh();
    }

    private void showContent(ContentPanel content) {
        // The message line is added again first and hidden, so any earlier message disappears on
        // every switch.
        removeAll();
        add(message);
        message.setVisible(false);
        add(content);
        // Forces a layout so the new content is sized after the children change.
        layout(true);
    }

    protected ContentPanel getRenderPanel() {
        // A new empty panel on each call; the previous one was dropped by removeAll in
        // showContent.
        ContentPanel panel = new ContentPanel();
        panel.setHeaderVisible(false);
        panel.setBodyBorder(false);
        return panel;
    }

    /**
     * @return a panel with Save and Cancel; subclasses add their fields
     */
    public ContentPanel getConfigurationPanel() {
        ContentPanel panel = new ContentPanel(new FormLayout());
        panel.setHeaderVisible(false);
        panel.setBodyBorder(false);
        panel.addButton(new Button("Save", new SelectionListener<ButtonEvent>() {
            public void componentSelected(ButtonEvent ce) {
                save();
            }
        }));
        panel.addButton(new Button("Cancel", new SelectionListener<ButtonEvent>() {
            public void componentSelected(ButtonEvent ce) {
                // Cancel rebuilds the render panel and refreshes without storing anything.
                showContent(getRenderPanel());
                refresh();
            }
        }));
        return panel;
    }

    /**
     * Stores the portlet's definition, then runs afterSave.
     */
    protected void save() {
        // The portlet is passed as the error panel, so a save failure is shown through setMessage.
        consoleModule.getDashboardService().savePortlet(portletDefinition, new AbstractCallback<Void>(this) {
            protected void onCallSuccess(Void result) {
                afterSave();
            }
        });
    }

    /**
     * Returns to the render panel and refreshes it.
     */
    protected void afterSave() {
        showContent(getRenderPanel());
        refresh();
    }

    public void refresh() {
        // The single path to doRefresh, used by render, Cancel and afterSave.
        doRefresh();
    }

    protected abstract void doRefresh();

    public LoadingPanel getLoadingPanel() {
        return loadingPanel;
    }

    public void setMessage(String text) {
        // Text is HTML-escaped, so "a<b" shows literally; null hides the line.
        message.setHtml(text == null ? null : SafeHtmlUtils.htmlEscape(text));
        message.setVisible(text != null);
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }

    public AbstractConsoleModule getConsoleModule() {
        return consoleModule;
    }

    public PortletDefinition getPortletDefinition() {
        return portletDefinition;
    }
}
