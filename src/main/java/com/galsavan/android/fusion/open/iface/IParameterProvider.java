/*
 * Typed lookups of host parameters by an int group and a name, with a caller-given default for
 * each typed getter.
 */
package com.galsavan.android.fusion.open.iface;

/**
 * The host's parameters, each found by a key (a group) and a name.
 */
public interface IParameterProvider {
    boolean containsParameter(int key, String name);

    Boolean getBoolean(int key, String name, boolean defaultValue);

    int getInteger(int key, String name, int defaultValue);

    String getParameter(int key, String name);

    String getString(int key, String name, String defaultValue);
}
