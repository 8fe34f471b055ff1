/*
 * Declares a final class that has no fields or methods.
 */
package com.brivania.privacy.link;

public final class PrivacyLinks {
}
