package org.mule.galaxy.web.client.ui.panel;

import com.extjs.gxt.ui.client.widget.ContentPanel;
import com.extjs.gxt.ui.client.widget.layout.FlowLayout;
import com.extjs.gxt.ui.client.widget.Layout;

/**
 * A content panel with no header or border, whose content is padded.
 */
public class PaddedContentPanel extends ContentPanel {
    public PaddedContentPanel() {
        this(new FlowLayout());
    }

    public PaddedContentPanel(Layout layout) {
        super(layout);
        setHeaderVisible(false);
        setBodyBorder(false);
        setBorders(false);
        setBodyStyle("padding: 6px");
    }
}
