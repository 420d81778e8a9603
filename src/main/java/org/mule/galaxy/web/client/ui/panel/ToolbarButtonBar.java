package org.mule.galaxy.web.client.ui.panel;

import com.extjs.gxt.ui.client.widget.toolbar.ToolBar;

/**
 * A bar of a page's buttons.
 */
public class ToolbarButtonBar extends ToolBar {
    public ToolbarButtonBar() {
        setSpacing(4);
    }
}
