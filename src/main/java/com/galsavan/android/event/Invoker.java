/*
 * Callable that takes event arguments and reports success as a boolean.
 */
package com.galsavan.android.event;

public interface Invoker {
    boolean invoke(Object... params);
}
