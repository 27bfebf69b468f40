/*
 * Calls a method by name through reflection, looking for a declared method with matching parameter
 * types on a class and then on its superclasses. MethodInvoker holds the target, method name,
 * parameter types and arguments. invoke resolves the method through findMethod on every call, then
 * runs it on the target, or with a null receiver when the invoker is marked static.
 */
package com.fenvezo.sdk.bidding.mediation.nativelize.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * ReflectUtils 用于反射调用目标方法
 */
@SuppressWarnings("WeakerAccess")
public class ReflectUtils {

    public static class MethodInvoker {

        @Nullable
        private final Object target;
        @NonNull
        private final String methodName;
        @Nullable
        private Class<?> targetClass;

        @NonNull
        private List<Class<?>> parameterTypes;
        @NonNull
        private List<Object> args;
        private boolean accessible;
        private boolean isStatic;

        /**
         * The class to search is the runtime class of obj; a null obj leaves it null, so
         * findMethod throws NoSuchMethodException on invoke.
         */
        public MethodInvoker(@Nullable Object obj, @NonNull String methodName) {
            target = obj;
            this.methodName = methodName;
            parameterTypes = new ArrayList<>();
            args = new ArrayList<>();
            targetClass = obj != null ? obj.getClass() : null;
        }

        @Nullable
        public Object invoke()
                throws IllegalAccessException,
                NoSuchMethodException,
                InvocationTargetException {
            Class<?>[] pt = new Class<?>[parameterTypes.size()];
            // The array is sized to the list, so toArray fills it and returns the same array.
            pt = parameterTypes.toArray(pt);
            Method method = findMethod(targetClass, methodName, pt);
            // Without setAccessible, calling a method that is not accessible from here throws
            // IllegalAccessException.
            if (accessible) {
                method.setAccessible(true);
            }
            // Arguments are passed in list order, which must line up with parameterTypes.
            Object[] pv = args.toArray();
            if (isStatic) {
                return method.invoke(null, pv);
            } else {
                return method.invoke(target, pv);
            }
        }
    }

    /**
     * Looks up a declared method on the class or, failing that, on its superclasses.
     */
    @Nullable
    public static Method findMethod(@Nullable Class<?> cls,
                                    @NonNull String name,
                                    @NonNull Class<?>... params)
            throws NoSuchMethodException {
        // getDeclaredMethod sees only methods declared on that exact class, private ones included,
        // so inherited methods are found by climbing superclasses until the chain ends.
        while (cls != null) {
            try {
                return cls.getDeclaredMethod(name, params);
            } catch (NoSuchMethodException e) {
                // ignore
            }
            cls = cls.getSuperclass();
        }
        // Reached only when no class in the chain declares the method; the exception has no
        // message.
        throw new NoSuchMethodException();
    }

}
