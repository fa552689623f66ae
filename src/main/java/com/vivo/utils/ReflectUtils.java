/*
 * Wraps Java reflection lookups and calls. Caught failures are logged at debug level and returned
 * as null, or as false from isClassExist, instead of as checked exceptions. Callers must check for
 * null, and passing a null Class to the lookup methods still throws.
 */
package com.vivo.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    public static Class getClass(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            VALog.d("ReflectUtils", className + "is not found!");
        }
        return cls;
    }

    public static boolean isClassExist(String className) {
        boolean isExist = true;
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            VALog.d( "ReflectUtils", className + "is not found!");
            isExist = false;
        }
        return isExist;
    }

    /**
     * Tries public methods first, which include inherited ones, then methods declared on cls
     * itself at any access level. Returns null if neither lookup finds the signature.
     */
    public static Method getMethod(Class cls, String methodName, Class[] parameter) {
        Method method = null;
        try {
            method = cls.getMethod(methodName, parameter);
        } catch (NoSuchMethodException e) {
            VALog.d( "ReflectUtils", e.toString());
            try {
                method = cls.getDeclaredMethod(methodName, parameter);
            } catch (NoSuchMethodException e1) {
                VALog.d("ReflectUtils", e1.toString());
            }
        }
        return method;
    }

    /**
     * Returns null for a void method as well as after any caught failure, so null alone does not
     * mean the call failed. Pass null as instance for static methods.
     */
    public static Object invokeMethod(Object instance, Method method, Object... file) {
        Object object = null;
        try {
            method.setAccessible(true);
            object = method.invoke(instance, file);
        } catch (IllegalAccessException e) {
            VALog.d( "ReflectUtils", e.toString());
        } catch (IllegalArgumentException e) {
            VALog.d("ReflectUtils", e.toString());
        } catch (InvocationTargetException e) {
            VALog.d("ReflectUtils", e.toString());
        }
        return object;

    }

    /**
     * Public fields, inherited ones included, are tried before cls's own declared fields. instance
     * may be null for a static field, as DeviceInfo passes for the status-bar dimen.
     */
    public static Object getFieldValue(Class cls, Object instance, String fileName) {
        Object obj = null;
        Field field;
        try {
            field = null;
            try {
                field = cls.getField(fileName);
            } catch (NoSuchFieldException e) {
                VALog.d("ReflectUtils", e.toString());
            }
            if (null == field) {
                field = cls.getDeclaredField(fileName);
            }
            field.setAccessible(true);
            obj = field.get(instance);
        } catch (NoSuchFieldException e) {
            VALog.d("ReflectUtils", e.toString());
        } catch (IllegalAccessException e) {
            VALog.d("ReflectUtils", e.toString());
        } catch (IllegalArgumentException e) {
            VALog.d("ReflectUtils", e.toString());
        }
        return obj;
    }

}
