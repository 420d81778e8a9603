package org.mule.galaxy.web.client.ui.panel;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * A page with a message line above a main area, which holds the page that is shown.
 */
public class MenuPanel extends AbstractFlowComposite implements ErrorPanel {
    private final Label message = new Label();
    private final SimplePanel main = new SimplePanel();
    private boolean shown;

    /**
     * @param leftMenu whether a menu stands left of the main area; the console has none, and passes false
     */
    public MenuPanel(boolean leftMenu) {
        message.setStyleName("message");
        message.setVisible(false);
    }

    public void setMain(Widget widget) {
        main.setWidget(widget);
    }

    public void setMessage(String text) {
        message.setText(text);
        message.setVisible(text != null);
    }

    /**
     * Lays out the message line and the main area.
     */
    protected void onFirstShow() {
        panel.add(message);
        panel.add(main);
    }

    @Override
    public void showPage(List<String> params) {
        if (!shown) {
            shown = true;
            onFirstShow();
        }
        setMessage(null);
        if (main.getWidget() instanceof AbstractFlowComposite) {
            ((AbstractFlowComposite) main.getWidget()).showPage(params);
        }
    }
}
