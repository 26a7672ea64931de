package com.dalvenix.core.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a class whose name must survive obfuscation (it is loaded by name).
 */
@Target(ElementType.TYPE)
public @interface DontProguardClass {
}
