/*
 * Wraps another callback so that the container stays masked from construction until the answer;
 * both outcomes remove the mask before delegating.
 */
package com.garletia.console.client.dashboard;

import com.extjs.gxt.ui.client.core.El;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;

import org.mule.galaxy.web.client.ui.panel.ErrorPanel;
import org.mule.galaxy.web.rpc.AbstractCallback;

/**
 * Masks a container while a call runs, then hands the answer on; a failure is also reported on
 * the ErrorPanel.
 */
public class LoadingIndicatorCallback<T> implements AsyncCallback<T> {
    private final ErrorPanel errorPanel;
    private final Widget container;
    private final AsyncCallback<T> callback;

    public LoadingIndicatorCallback(ErrorPanel errorPanel, Widget container, AsyncCallback<T> callback) {
        this.errorPanel = errorPanel;
        this.container = container;
        this.callback = callback;
        // The mask starts here, so the wrapper should be created just as the call is made.
        El.fly(container.getElement()).mask("Loading...");
    }

    public void onSuccess(T result) {
        El.fly(container.getElement()).unmask();
        callback.onSuccess(result);
    }

    public void onFailure(Throwable caught) {
        El.fly(container.getElement()).unmask();
        // A null error panel is allowed; the failure is then only passed on.
        if (errorPanel != null) {
            errorPanel.setMessage(AbstractCallback.errorMessage(caught));
        }
        // The wrapped callback still receives the failure, after the mask is gone and the message
        // is set.
        callback.onFailure(caught);
    }
}
