package org.mule.galaxy.web.rpc;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * The signed-in user and the preferences kept for them.
 */
@RemoteServiceRelativePath("user")
public interface UserService extends RemoteService {
    UserInfo getUserInfo();

    void setShowDashboard(boolean show);
}
