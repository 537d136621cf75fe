/*
 * Runtime-retained method marker that picks the ThreadMode of a subscriber; a bare @Threader gives
 * Consistent, even where the subscriber's own default would be Main.
 */
package com.teldabex.us.nexus.annotation;

import com.teldabex.us.nexus.ThreadMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Threader {
    ThreadMode value() default ThreadMode.Consistent;
}
