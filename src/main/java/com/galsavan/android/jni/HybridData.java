package com.galsavan.android.jni;

import com.galsavan.android.common.annotation.KeepIt;

/**
 * The native peer of a Java object, made by its initHybrid().
 */
@KeepIt
public class HybridData {
}
