package org.mule.galaxy.ee.common.dto;

/**
 * The server that the console creates, registers and shows.
 */
public class Server extends AbstractServer
{
}
