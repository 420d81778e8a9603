package org.mule.galaxy.repository.rpc;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * The artifact registry. The console's files call none of its operations.
 */
@RemoteServiceRelativePath("registry")
public interface RegistryService extends RemoteService {
}
