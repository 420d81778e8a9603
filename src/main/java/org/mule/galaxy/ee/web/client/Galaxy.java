package org.mule.galaxy.ee.web.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.RootPanel;
import com.garletia.console.client.ServerConstants;

import org.mule.galaxy.web.client.PageManager;
import org.mule.galaxy.web.rpc.AbstractCallback;
import org.mule.galaxy.web.rpc.UserInfo;
import org.mule.galaxy.web.rpc.UserService;
import org.mule.galaxy.web.rpc.UserServiceAsync;

/**
 * The application shell: the tabs, the page manager and the signed-in user. The body is built once
 * the user is known.
 */
public abstract class Galaxy implements EntryPoint
{
    private final UserServiceAsync userService = GWT.create(UserService.class);
    private final ServerConstants serverConstants = GWT.create(ServerConstants.class);
    private PageManager pageManager;
    private UserInfo user;

    public void onModuleLoad()
    {
        pageManager = new PageManager();
        RootPanel.get().add(pageManager.getTabPanel());
        userService.getUserInfo(new AbstractCallback<UserInfo>(null)
        {
            @Override
            protected void onCallSuccess(final UserInfo result)
            {
                user = result;
                initializeBody();
            }

            @Override
            public void onCallFailure(final Throwable caught)
            {
                RootPanel.get().add(new com.google.gwt.user.client.ui.Label(errorMessage(caught)));
            }
        });
    }

    /**
     * Adds the tabs and pages, then shows the page of the current token.
     */
    protected abstract void initializeBody();

    public PageManager getPageManager()
    {
        return pageManager;
    }

    public boolean hasPermission(final String permission)
    {
        return user.hasPermission(permission);
    }

    public boolean isUserManagementSupported()
    {
        return user.isUserManagementSupported();
    }

    public boolean isShowDashboard()
    {
        return user.isShowDashboard();
    }

    /**
     * Keeps the user's preference to show the dashboard's quick start, here once the server has kept it.
     */
    public void setShowDashboard(final boolean show)
    {
        userService.setShowDashboard(show, new AbstractCallback<Void>(null)
        {
            @Override
            protected void onCallSuccess(final Void result)
            {
                user.setShowDashboard(show);
            }
        });
    }

    public ServerConstants getServerConstants()
    {
        return serverConstants;
    }

    /**
     * Goes to the token; the page shown there shows the message.
     */
    public void setMessageAndGoto(final String token, final String message)
    {
        pageManager.setMessage(message);
        if (token.equals(History.getToken()))
        {
            History.fireCurrentHistoryState();
        }
        else
        {
            History.newItem(token);
        }
    }
}
