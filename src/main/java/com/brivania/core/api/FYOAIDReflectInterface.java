/*
 * Callback through which FYOAIDHelper reports the OAID or an error.
 */
package com.brivania.core.api;

public interface FYOAIDReflectInterface {

    void onOAIDReflect(String oaid);

    void onOAIDReflectError(String message);
}
