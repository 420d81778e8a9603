package org.mule.galaxy.ee.common.rpc;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import org.mule.galaxy.ee.common.dto.CommandProfile;
import org.mule.galaxy.ee.common.dto.SecureShellDetails;

/**
 * SSH access to servers and the command profiles assigned to them.
 */
@RemoteServiceRelativePath("ssh")
public interface SecureShellService extends RemoteService
{
    /**
     * @return the server's stored details, or null
     */
    SecureShellDetails getDetails(String serverId);

    void saveDetails(String serverId, SecureShellDetails details);

    /**
     * @throws Exception when the server cannot be reached with these details
     */
    void validate(SecureShellDetails details) throws Exception;

    CommandProfile getProfile(String name);

    void saveProfile(CommandProfile profile);

    void deleteProfile(String name);

    /**
     * @param name the profile's name, or null to clear the assignment
     */
    void setAssignedProfile(String serverId, String name);
}
