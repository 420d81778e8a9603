package org.mule.galaxy.web.client;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mule.galaxy.web.client.ui.panel.AbstractFlowComposite;
import org.mule.galaxy.web.client.ui.panel.ErrorPanel;

/**
 * Shows the page of each History token in its tab. The token's leading part names the page, and
 * its other '/'-separated parts are the page's params. A token with no page shows the default page.
 */
public class PageManager implements ValueChangeHandler<String>, SelectionHandler<Integer> {
    public static final String DEFAULT_TOKEN = "dashboard";

    private final TabPanel tabPanel = new TabPanel();
    private final List<String> tabTokens = new ArrayList<String>();
    private final Map<String, PageInfo> pages = new HashMap<String, PageInfo>();
    private PageInfo current;
    private String message;

    public PageManager() {
        tabPanel.setWidth("100%");
        tabPanel.addSelectionHandler(this);
        History.addValueChangeHandler(this);
    }

    public TabPanel getTabPanel() {
        return tabPanel;
    }

    /**
     * Adds a tab; a click on it goes to the given token.
     */
    public void addTab(String title, String token) {
        tabPanel.add(new SimplePanel(), title);
        tabTokens.add(token);
    }

    public void addPage(PageInfo page) {
        pages.put(page.getToken(), page);
    }

    /**
     * Keeps a message for the next page shown, which shows it when it is an ErrorPanel.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void onValueChange(ValueChangeEvent<String> event) {
        show(event.getValue());
    }

    public void show(String token) {
        List<String> params = new ArrayList<String>(Arrays.asList(token.split("/")));
        PageInfo page = pages.get(params.remove(0));
        if (page == null) {
            page = pages.get(DEFAULT_TOKEN);
            params.clear();
        }
        current = page;
        Widget widget = page.getInstance();
        ((SimplePanel) tabPanel.getWidget(page.getTabIndex())).setWidget(widget);
        tabPanel.selectTab(page.getTabIndex());
        if (widget instanceof AbstractFlowComposite) {
            ((AbstractFlowComposite) widget).showPage(params);
        }
        if (message != null && widget instanceof ErrorPanel) {
            ((ErrorPanel) widget).setMessage(message);
        }
        message = null;
    }

    public void onSelection(SelectionEvent<Integer> event) {
        if (current != null && current.getTabIndex() != event.getSelectedItem()) {
            History.newItem(tabTokens.get(event.getSelectedItem()));
        }
    }
}
