/*
 * Runtime-retained method annotation whose int value is the event number that
 * BaseReceiver.scanSubscriber files the method under.
 */
package com.galsavan.android.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a receiver's method that handles the given event. It gets the event's params.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    int value();
}
