/*
 * A runtime-visible class annotation, inherited by subclasses, that lists the classes a service
 * type declares as its dependencies.
 */
package com.dalvenix.core.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface IAXService {
    Class<?>[] depend();
}
