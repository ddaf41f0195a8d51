/*
 * Calls one reflected method on a target that is held only weakly, so keeping an invoker does not
 * keep its target alive. Static methods ignore the target entirely.
 */
package com.galsavan.android.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class WeakMethodInvoker implements Invoker {
    private WeakReference<Object> target;
    private Method method;
    private boolean hasParameters;
    private boolean isStatic;

    WeakMethodInvoker(Object o, Method m) {
        target = new WeakReference<>(o);
        method = m;
        // Lets non-public subscriber methods be invoked.
        method.setAccessible(true);
        Class<?>[] parameterTypes = method.getParameterTypes();
        // Methods taking no parameters are called with no arguments, so any published params are
        // dropped for them.
        hasParameters = parameterTypes != null && parameterTypes.length != 0;
        isStatic = Modifier.isStatic(method.getModifiers());
    }

    @Override
    public boolean invoke(Object... params) {
        try {
            if (isStatic) {
                if (hasParameters) {
                    method.invoke(null, params);
                } else {
                    method.invoke(null);
                }
                return true;
            } else {
                // The target has been garbage collected
                if (target.get() == null) {
                    return false;
                }
                if (hasParameters) {
                    method.invoke(target.get(), params);
                } else {
                    method.invoke(target.get());
                }
                return true;
            }
        } catch (InvocationTargetException e) {
            // The subscriber was called and threw.
            e.getCause().printStackTrace();
            // Returns true because the method was reached; only failures to call it at all,
            // including an argument count or type mismatch, give false.
            return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return false;
        }
    }
}
