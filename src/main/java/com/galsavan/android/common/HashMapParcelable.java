package com.galsavan.android.common;

import java.util.HashMap;

/**
 * String parameters handed between the game, the fusion layer and the native core.
 */
public class HashMapParcelable extends HashMap<String, String> {
}
