package org.mule.galaxy.web.client;

import com.google.gwt.user.client.ui.Widget;

/**
 * A page registered under a History token and shown in one tab.
 */
public abstract class PageInfo {
    private final String token;
    private final int tabIndex;
    private Widget instance;

    public PageInfo(String token, int tabIndex) {
        this.token = token;
        this.tabIndex = tabIndex;
    }

    public abstract Widget createInstance();

    /**
     * @return the page's widget, created on the first call and kept
     */
    public Widget getInstance() {
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
