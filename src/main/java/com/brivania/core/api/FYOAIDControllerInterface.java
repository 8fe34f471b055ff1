/*
 * Receives either the device's OAID or an error message.
 */
package com.brivania.core.api;

public interface FYOAIDControllerInterface {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(String message);
}
