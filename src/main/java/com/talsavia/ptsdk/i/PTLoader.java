/*
 * Reflection helpers. Each finder turns a class, field or method name into a handle with access
 * checks lifted, and each caller invokes one. A failed lookup yields null, and the next step's
 * catch turns that into a logged null as well, so chained calls never throw.
 */
package com.talsavia.ptsdk.i;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches the SDK's classes by name. Lookups that find nothing return null, calls on a null target
 * are static, and failures are logged and give null.
 */
public class PTLoader {
	private static final String TAG = "PTLoader";

	public static Class<?> getClass(String className) {
		return getClass(PTLoader.class.getClassLoader(), className);
	}

	private static Class<?> getClass(ClassLoader loader, String className) {
		try {
			// initialize true runs the class's static initialisers when it is first loaded.
			return Class.forName(className, true, loader);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "no class " + className);
			return null;
		}
	}

	public static Field getField(String className, String fieldName) {
		try {
			// If the class is missing, getClass returns null and the resulting
			// NullPointerException is caught below and logged as a missing field. getDeclaredField
			// finds only fields declared on that class, not inherited ones.
			Field f = getClass(className).getDeclaredField(fieldName);
			f.setAccessible(true);
			return f;
		} catch (Exception e) {
			Log.e(TAG, "no field " + className + "." + fieldName);
			return null;
		}
	}

	public static Object callField(Object target, Field field) {
		try {
			// A null target reads a static field.
			return field.get(target);
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + field, e);
			return null;
		}
	}

	public static Method getMethod(String className, String methodName, Class<?>... types) {
		return getMethod(getClass(className), methodName, types);
	}

	private static Method getMethod(Class<?> cls, String methodName, Class<?>... types) {
		try {
			// getDeclaredMethod finds private methods of this class but not inherited ones, and
			// the types must match the parameter types exactly.
			Method m = cls.getDeclaredMethod(methodName, types);
			m.setAccessible(true);
			return m;
		} catch (Exception e) {
			Log.e(TAG, "no method " + cls + "." + methodName);
			return null;
		}
	}

	public static Object callMethod(Object target, Method method, Object... args) {
		try {
			// An exception thrown by the called method arrives wrapped in
			// InvocationTargetException and is logged here, so a null result can mean either
			// failure or a real null.
			return method.invoke(target, args);
		} catch (Exception e) {
			Log.e(TAG, "cannot call " + method, e);
			return null;
		}
	}

	/** Calls the static method that takes the context, from the context's class loader. */
	public static Object runIndependenceMethodPContext(Context context, String className, String methodName) {
		// Loads through the context's class loader rather than this class's, so classes visible
		// only to that loader are found.
		Method m = getMethod(getClass(context.getClassLoader(), className), methodName, Context.class);
		return callMethod(null, m, context);
	}

	/** Calls the static method without arguments, from the context's class loader. */
	@SuppressWarnings("unchecked")
	public static <T> T runIndependenceMethod(Context context, String className, String methodName) {
		Method m = getMethod(getClass(context.getClassLoader(), className), methodName);
		// Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
		// here.
		return (T) callMethod(null, m);
	}
}
