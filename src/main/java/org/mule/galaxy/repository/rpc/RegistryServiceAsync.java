package org.mule.galaxy.repository.rpc;

/**
 * Asynchronous form of {@link RegistryService}.
 */
public interface RegistryServiceAsync {
}
