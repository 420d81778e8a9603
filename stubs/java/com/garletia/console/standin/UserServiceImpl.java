/*
 * STAND-IN, not the product: the console's own server, which manages remote servers through their
 * agents, is not part of this project. See StandInState.
 */
package com.garletia.console.standin;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import org.mule.galaxy.web.rpc.UserInfo;
import org.mule.galaxy.web.rpc.UserService;

/**
 * The sign-in stand-in: the one user of the stand-in's state, with its permissions and preference.
 */
public class UserServiceImpl extends RemoteServiceServlet implements UserService {
    private final StandInState state = StandInState.get();

    public UserInfo getUserInfo() {
        synchronized (state) {
            return state.user;
        }
    }

    public void setShowDashboard(boolean show) {
        synchronized (state) {
            state.user.setShowDashboard(show);
        }
    }
}
