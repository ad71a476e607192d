package com.dorlaria.ydx.dispatcher.stomp.stampy.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a class as part of the named stampy library.
 */
@Documented
@Target(ElementType.TYPE)
public @interface StampyLibrary {
    String libraryName();
}
