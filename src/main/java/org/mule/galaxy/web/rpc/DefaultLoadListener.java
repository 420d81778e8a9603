/*
 * Puts the message of a failed load on the given ErrorPanel, worded as AbstractCallback words call
 * failures; other load events keep LoadListener's default handling.
 */
package org.mule.galaxy.web.rpc;

import com.extjs.gxt.ui.client.data.LoadEvent;
import com.extjs.gxt.ui.client.event.LoadListener;

import org.mule.galaxy.web.client.ui.panel.ErrorPanel;

/**
 * A loader listener that reports a failed load on an ErrorPanel.
 */
public class DefaultLoadListener extends LoadListener {
    private final ErrorPanel errorPanel;

    public DefaultLoadListener(ErrorPanel errorPanel) {
        this.errorPanel = errorPanel;
    }

    @Override
    public void loaderLoadException(LoadEvent le) {
        // With a null panel, a failed load shows nothing.
        if (errorPanel != null) {
            errorPanel.setMessage(AbstractCallback.errorMessage(le.exception));
        }
    }
}
