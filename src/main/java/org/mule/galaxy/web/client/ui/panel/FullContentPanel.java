package org.mule.galaxy.web.client.ui.panel;

import com.extjs.gxt.ui.client.widget.ContentPanel;

/**
 * A content panel that grows with its content.
 */
public class FullContentPanel extends ContentPanel {
    public FullContentPanel() {
        setAutoHeight(true);
        setBodyBorder(false);
    }
}
