/*
 * Public constants for the game center module's version, build and protocol.
 */
package ru.pelraro.mrgservice;

public class MRGSGameCenterVersion {
    public static final String FRAMEWORK_VERSION = "4.0.3";
    public static final String FRAMEWORK_BUILD   = "11186";
    public static final String PROTOCOL_VERSION  = "1.0";
}
