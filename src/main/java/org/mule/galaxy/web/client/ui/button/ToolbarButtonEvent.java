package org.mule.galaxy.web.client.ui.button;

import com.extjs.gxt.ui.client.event.ComponentEvent;

/**
 * The selection of a {@link ToolbarButton}.
 */
public class ToolbarButtonEvent extends ComponentEvent {
    public ToolbarButtonEvent(ToolbarButton button) {
        super(button);
    }
}
