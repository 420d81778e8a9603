/*
 * Client form of UserService, where each call returns at once and answers through its callback.
 */
package org.mule.galaxy.web.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Asynchronous form of {@link UserService}.
 */
public interface UserServiceAsync {
    void getUserInfo(AsyncCallback<UserInfo> callback);

    void setShowDashboard(boolean show, AsyncCallback<Void> callback);
}
