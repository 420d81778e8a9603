package org.mule.galaxy.web.client.ui.panel;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import java.util.List;

/**
 * A page: its content is built into panel each time it is shown.
 */
public abstract class AbstractFlowComposite extends Composite {
    protected FlowPanel panel = new FlowPanel();

    public AbstractFlowComposite() {
        initWidget(panel);
    }

    public void showPage(List<String> params) {
        doShowPage();
    }

    public void doShowPage() {
        panel.clear();
    }
}
