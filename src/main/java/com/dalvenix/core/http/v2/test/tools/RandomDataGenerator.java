/*
 * Fills an object's fields with random values by reflection, for building test data. fill walks
 * the fields of the object's own class, gets a value from getRandomDataForType and sets it. That
 * method sends plain classes to getRandomFieldDataByClassType and generic types to
 * getRandomFieldDataByParameterizedType, which recurses for element types. Nested user classes are
 * created and filled recursively through getUserTypeRandom. A failure leaves the affected field
 * unchanged.
 */
package com.dalvenix.core.http.v2.test.tools;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RandomDataGenerator {

    /**
     * 62 characters: the digits, then lowercase, then uppercase letters, added once in the static
     * block.
     */
    private static final List<Character> ALPHABET_TABLE = new ArrayList<Character>();
    private static final Random         sRandom = new Random();
    static {
        // Seeded from the clock, so the values differ from run to run and can't be reproduced.
        sRandom.setSeed(System.currentTimeMillis());
        for (char i = '0'; i <= '9'; ++i) {
            ALPHABET_TABLE.add(i);
        }
        for (char i = 'a'; i <= 'z'; ++i) {
            ALPHABET_TABLE.add(i);
        }
        for (char i = 'A'; i <= 'Z'; ++i) {
            ALPHABET_TABLE.add(i);
        }
    }

    public void fill(Object object) {
        if (null == object) {
            return;
        }

        // getDeclaredFields excludes inherited fields, so fields of superclasses keep their
        // values.
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field f : fields) {
            int flg = f.getModifiers();
            if (Modifier.isStatic(flg) || Modifier.isFinal(flg)) {
                continue;
            }

            f.setAccessible(true);
            Object v = getRandomDataForType(f.getGenericType(), f);
            // A null value means generation failed, so the field keeps its current value.
            if (null == v) {
                continue;
            }
            try {
                f.set(object, v);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private Object getRandomDataForType(final Type type, final Field field) {
        Object ret = null;
        try {
            if (type instanceof Class<?>) {
                ret = getRandomFieldDataByClassType((Class<?>)type, field);
            } else {
                ret = getRandomFieldDataByParameterizedType((ParameterizedType)type, field);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private Object getRandomFieldDataByParameterizedType(final ParameterizedType pType_, final Field field) {

        Type rawType = pType_.getRawType();
        // The raw type supplies the empty container, e.g. an ArrayList for ArrayList<String>; an
        // interface such as List can't be created, so ret is null, the add below throws, and the
        // outer catch returns null.
        Object ret = getRandomDataForType(rawType, field);

        if (rawType instanceof Class<?>) {
            Type[] typeArgs = pType_.getActualTypeArguments();
            // nextInt(5) yields 0 to 4, so 2 to 6 entries are generated; for a Map, a repeated
            // random key overwrites an earlier entry and can leave fewer.
            final int range = sRandom.nextInt(5) + 2; // random 2--6 times for map or list
            for (int i = 0; i < range; ++i) {
                if (Collection.class.isAssignableFrom((Class<?>) rawType)) {
                    @SuppressWarnings({ "rawtypes", "unchecked" })
                    Collection c = (Collection)ret;
                    c.add(getRandomDataForType(typeArgs[0], field));
                } else if (Map.class.isAssignableFrom((Class<?>) rawType)) {
                    @SuppressWarnings({ "rawtypes", "unchecked" })
                    Map c = (Map)ret;
                    c.put(getRandomDataForType(typeArgs[0], field), getRandomDataForType(typeArgs[1], field));
                }
            }
        }
        return ret;
    }

    private Object getRandomFieldDataByClassType(final Class<?> type, final Field field)
            throws IllegalArgumentException, IllegalAccessException, InstantiationException {
        Object ret = null;

        if (type == int.class || type == Integer.class) {
            ret = Integer.valueOf(getIntRandom());
        } else if (type == long.class || type == Long.class) {
            ret = Long.valueOf(getLongRandom());
        } else if (type == float.class || type == Float.class) {
            ret = Float.valueOf(getFloatRandom());
        } else if (type == double.class || type == Double.class) {
            ret = Double.valueOf(getDoubleRandom());
        } else if (type == byte.class || type == Byte.class) {
            ret = Byte.valueOf(getByteRandom());
        } else if (type == char.class || type == Character.class) {
            ret = Character.valueOf(getCharRandom());
        } else if (type == boolean.class || type == Boolean.class) {
            ret = Boolean.valueOf(getBooleanRandom());
        } else if (type == String.class) {
            ret = getStringRandom(field);
        } else if (type.isArray()) {
            ret = getArrayRandom(type);
        } else if (Collection.class.isAssignableFrom(type)) {
            ret = getCollectionRandom(type);
        } else if (Map.class.isAssignableFrom(type)) {
            ret = getMapRandom(type);
        } else {
            // Any type not matched above is treated as a user type and is itself filled
            // recursively.
            ret = getUserTypeRandom(type);
        }

        return ret;
    }

    protected Object getUserTypeRandom(final Class<?> type) {
        Object ret = null;
        try {
            // newInstance needs an accessible no-argument constructor; without one the exception
            // is printed and null is returned.
            ret = type.newInstance();
            if (null != ret) {
                fill(ret);
            }
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        return ret;
    }

    /**
     * Plain Map and Collection fields get an empty instance of the declared class; entries are
     * added only when the field's type is parameterized.
     */
    protected Object getMapRandom(final Class<?> type) throws InstantiationException, IllegalAccessException {
        Object ret;
        ret = type.newInstance();
        return ret;
    }

    protected Object getCollectionRandom(final Class<?> type) throws InstantiationException, IllegalAccessException {
        Object ret;
        ret = type.newInstance();
        return ret;
    }

    protected Object getArrayRandom(final Class<?> type) {
        Object ret = null;
        Class<?> compType = type.getComponentType();
        if (null != compType) {
            // Arrays always come back with length 0.
            ret = Array.newInstance(compType, 0);
        }
        return ret;
    }

    protected String getStringRandom(final Field field) {
        String ret;
        // The suffix is 2 to 9 characters long, e.g. a field "name" gets "name_" followed by
        // characters from the table, such as "name_a7Q".
        int random = sRandom.nextInt(8) + 2;
        StringBuilder sb = new StringBuilder(field.getName());
        sb.append("_");
        for (int i = 0; i < random; ++i) {
            int tmp = sRandom.nextInt(ALPHABET_TABLE.size());
            sb.append(ALPHABET_TABLE.get(tmp));
        }
        ret = sb.toString();
        return ret;
    }

    protected boolean getBooleanRandom() {
        return sRandom.nextBoolean();
    }

    protected char getCharRandom() {
        // A full random int cast to char, so any of the 65536 values, including unprintable ones,
        // can appear.
        return (char) getIntRandom();
    }

    protected byte getByteRandom() {
        // Keeps the low 8 bits, which the cast turns into a value from -128 to 127.
        return (byte) (getIntRandom() & 0xFF);
    }

    protected double getDoubleRandom() {
        // nextDouble and nextFloat return values in the range [0, 1).
        return sRandom.nextDouble();
    }

    protected float getFloatRandom() {
        return sRandom.nextFloat();
    }

    protected long getLongRandom() {
        return sRandom.nextLong();
    }

    protected int getIntRandom() {
        return sRandom.nextInt();
    }
}
