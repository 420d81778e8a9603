package org.mule.galaxy.web.rpc;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;

import org.mule.galaxy.web.client.ui.panel.ErrorPanel;

/**
 * A callback that reports failures on an ErrorPanel (when one is given) and that can give up
 * waiting after a timeout.
 */
public abstract class AbstractCallback<T> implements AsyncCallback<T> {
    private final ErrorPanel errorPanel;
    private Timer timer;
    private boolean done;

    public AbstractCallback(ErrorPanel errorPanel) {
        this.errorPanel = errorPanel;
    }

    public AbstractCallback(ErrorPanel errorPanel, final int timeoutMillis) {
        this(errorPanel);
        timer = new Timer() {
            public void run() {
                onFailure(new Exception("No answer from the server after " + timeoutMillis + " ms"));
            }
        };
        timer.schedule(timeoutMillis);
    }

    public final void onSuccess(T result) {
        if (answer()) {
            onCallSuccess(result);
        }
    }

    public final void onFailure(Throwable caught) {
        if (answer()) {
            onCallFailure(caught);
        }
    }

    /**
     * @return whether this is the first answer, success, failure or timeout, and so is handled
     */
    private boolean answer() {
        if (timer != null) {
            timer.cancel();
        }
        boolean first = !done;
        done = true;
        return first;
    }

    protected abstract void onCallSuccess(T result);

    public void onCallFailure(Throwable caught) {
        if (errorPanel != null) {
            errorPanel.setMessage(errorMessage(caught));
        }
    }

    public static String errorMessage(Throwable caught) {
        return "Error communicating with the server: " + (caught.getMessage() == null ? caught : caught.getMessage());
    }
}
