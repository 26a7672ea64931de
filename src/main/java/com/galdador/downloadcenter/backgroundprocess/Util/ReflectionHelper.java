package com.galdador.downloadcenter.backgroundprocess.Util;

import java.lang.reflect.Field;

public class ReflectionHelper {

    /**
     * Sets the named field, declared on the object's class or a superclass. Failures are ignored.
     */
    public static void setReflectField(Object obj, String fieldName, Object value) {
        for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(obj, value);
                return;
            } catch (Exception e) {
                // not declared here, or not settable: try the superclass
            }
        }
    }
}
