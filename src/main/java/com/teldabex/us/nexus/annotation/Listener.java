/*
 * Runtime-retained method marker whose value holds a notification name, read by reflection at run
 * time.
 */
package com.teldabex.us.nexus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Listener {
    String value();
}
