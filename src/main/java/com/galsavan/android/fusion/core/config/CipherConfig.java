/*
 * Eight ASCII characters each give the eight bytes that a DES key spec and a DES CBC vector need.
 */
package com.galsavan.android.fusion.core.config;

/**
 * The DES key and initial vector for device data, 8 characters each.
 */
public class CipherConfig {
    public static final String DES_KEY = "Fs7dK2qX";
    public static final String DES_IV = "9vR3mT1w";
}
