/*
 * Stand-in for the platform's client data exception. It is not the real
 * product: thrown for an unknown client type.
 */
package com.iplanet.services.cdm;

/**
 * Thrown when client data cannot be found.
 */
public class ClientException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public ClientException(String message) {
        super(message);
    }
}
