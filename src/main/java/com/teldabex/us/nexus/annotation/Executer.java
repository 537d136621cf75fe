/*
 * Runtime-retained method marker whose value names the notification that a controller method
 * executes for.
 */
package com.teldabex.us.nexus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Executer {
    String value();
}
