package org.mule.galaxy.web.client.ui;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;

/**
 * A modal popup that tells the user that work is under way.
 */
public class ProgressIndicatorPopup extends PopupPanel {
    public ProgressIndicatorPopup() {
        super(false, true);
        setGlassEnabled(true);
        setWidget(new Label("Working..."));
    }
}
