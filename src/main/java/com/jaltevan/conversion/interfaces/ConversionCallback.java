package com.jaltevan.conversion.interfaces;

/**
 * Receives human-readable progress and failure messages, not status codes.
 */
public interface ConversionCallback {

    /**
     * This will inform the user with the status of the conversion
     *
     * @param status : status of the conversion (message)
     */
    void conversionStatus(String status);

}
