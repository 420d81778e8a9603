/*
 * The serializable value the user service returns: the user's permission names and two flags,
 * where only the dashboard preference has a setter.
 */
package org.mule.galaxy.web.rpc;

import java.io.Serializable;
import java.util.HashSet;

/**
 * The signed-in user: permissions, whether users can be managed, and the show-dashboard preference.
 */
public class UserInfo implements Serializable {
    private HashSet<String> permissions = new HashSet<String>();
    private boolean userManagementSupported;
    private boolean showDashboard;

    /**
     * A name missing from the set means no permission; String matching is exact and
     * case-sensitive.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public boolean isUserManagementSupported() {
        return userManagementSupported;
    }

    public boolean isShowDashboard() {
        return showDashboard;
    }

    public void setShowDashboard(boolean showDashboard) {
        this.showDashboard = showDashboard;
    }
}
