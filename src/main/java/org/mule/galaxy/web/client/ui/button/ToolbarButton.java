/*
 * Wraps a GXT Button in a Composite and turns each of the button's selections into a
 * ToolbarButtonEvent whose source is this wrapper rather than the inner button. Listeners can be
 * given to the constructor or added later, and a menu passes straight to the inner button.
 */
package org.mule.galaxy.web.client.ui.button;

import com.extjs.gxt.ui.client.event.ButtonEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.widget.Composite;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.menu.Menu;

/**
 * A button of a page's toolbar, whose listeners get a {@link ToolbarButtonEvent}.
 */
public class ToolbarButton extends Composite {
    private final Button button;

    public ToolbarButton(String text) {
        button = new Button(text);
        initComponent(button);
    }

    public ToolbarButton(String text, SelectionListener<ToolbarButtonEvent> listener) {
        this(text);
        addSelectionListener(listener);
    }

    public void addSelectionListener(final SelectionListener<ToolbarButtonEvent> listener) {
        button.addSelectionListener(new SelectionListener<ButtonEvent>() {
            public void componentSelected(ButtonEvent ce) {
                // With the wrapper as the source, a listener can tell which ToolbarButton it was
                // registered on.
                listener.componentSelected(new ToolbarButtonEvent(ToolbarButton.this));
            }
        });
    }

    public void setMenu(Menu menu) {
        button.setMenu(menu);
    }
}
