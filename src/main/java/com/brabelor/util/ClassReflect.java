/*
 * Reflection helpers that load a class by name, find a field declared on it or any superclass, and
 * read a static field's value. An unknown class or field yields null. An error while reading is
 * logged and also yields null.
 */
package com.brabelor.util;

import java.lang.reflect.Field;

public class ClassReflect {
    public final static String TAG = ClassReflect.class.getName();

    public static Class<?> classForName(String classPath) {
	Class<?> cls = null;

	try {
	    cls = Class.forName(classPath);
	} catch (ClassNotFoundException e) {
	    // When the default lookup cannot find the name, the thread's context class loader is
	    // tried, without initializing the class.
	    ClassLoader clsLoader = Thread.currentThread()
			    .getContextClassLoader();
	    try {
	    cls = Class.forName(classPath, false, clsLoader);
	    } catch (ClassNotFoundException ex) {
	    }
	}

	return cls;
    }

    /**
     * Walks from cls up through its superclasses and returns the first declared field of that
     * name, at any visibility, made accessible.
     */
    public static Field getAccessibleField(Class<?> cls, String fieldName) {

	if (null == cls || null == fieldName || 0 == fieldName.trim().length()) {
	    return null;
	}

	Field field = null;
	Class<?> pCls = cls;

	do {
	    try {
	    field = pCls.getDeclaredField(fieldName);
	    field.setAccessible(true);
	    break;
	    } catch (NoSuchFieldException e) {
	    }

	    pCls = pCls.getSuperclass();
	} while (null != pCls);

	return field;
    }

    public static Field getAccessibleField(String classPath, String fieldName) {
	Class<?> cls = classForName(classPath);
	return getAccessibleField(cls, fieldName);
    }

    public static Object getStaticFieldValue(Field field) {
	Object object = null;
	try {
	    // The null receiver reads a static field. A null field or an instance field throws here
	    // and is caught below.
	    object = field.get(null);
	} catch (Throwable e) {
	    Log.e(TAG, String.valueOf(e.getMessage()));
	}
	return object;
    }

    public static Object getStaticFieldValue(String classPath, String fieldName) {
	Field field = getAccessibleField(classForName(classPath), fieldName);
	return getStaticFieldValue(field);
    }
}
