/* Test double of the OAID library's supplier type. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
