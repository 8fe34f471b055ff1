/*
 * Public constants for the billing module's version, build and protocol.
 */
package ru.pelraro.mrgservice;

public class MRGSBillingVersion {
    public static final String FRAMEWORK_VERSION = "4.0.7";
    public static final String FRAMEWORK_BUILD   = "11190";
    public static final String PROTOCOL_VERSION  = "1.0";
}
