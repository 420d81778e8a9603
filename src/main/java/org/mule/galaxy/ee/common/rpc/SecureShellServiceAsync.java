/*
 * Mirrors each SSH service operation, adding a final AsyncCallback whose type matches the
 * synchronous return type, with Void for the void operations.
 */
package org.mule.galaxy.ee.common.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;

import org.mule.galaxy.ee.common.dto.CommandProfile;
import org.mule.galaxy.ee.common.dto.SecureShellDetails;

/**
 * Asynchronous form of {@link SecureShellService}.
 */
public interface SecureShellServiceAsync
{
    void getDetails(String serverId, AsyncCallback<SecureShellDetails> callback);

    void saveDetails(String serverId, SecureShellDetails details, AsyncCallback<Void> callback);

    /**
     * When the synchronous validate throws because the server cannot be reached, that exception is
     * delivered to the callback's onFailure.
     */
    void validate(SecureShellDetails details, AsyncCallback<Void> callback);

    void getProfile(String name, AsyncCallback<CommandProfile> callback);

    void saveProfile(CommandProfile profile, AsyncCallback<Void> callback);

    void deleteProfile(String name, AsyncCallback<Void> callback);

    void setAssignedProfile(String serverId, String name, AsyncCallback<Void> callback);
}
