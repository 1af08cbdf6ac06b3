/*
 * Reads the loader's "pathList" object by reflection and rewrites its nativeLibraryDirectories so
 * the folder comes first. It then rebuilds nativeLibraryPathElements from those directories plus
 * the system ones. The elements come from a static makePathElements, tried first with one List
 * argument and then with the three-argument form. Both lookups walk up the superclass chain, and
 * any missing field or method is thrown to the caller. The directory list is replaced before the
 * elements are rebuilt, so a failure in the later steps leaves the new directory list beside the
 * old element array.
 */
package com.zenlavex.homemate.nativelib;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 把一个目录加到类加载器（dalvik.system.BaseDexClassLoader）的native库搜索路径最前面，
 * 之后System.loadLibrary会先在这个目录中查找。通过反射修改其DexPathList。
 */
class NativeLibPathInstaller {

    /**
     * @throws Throwable when the class loader has no DexPathList of the expected form
     */
    static void install(ClassLoader classLoader, File folder) throws Throwable {
        // Starting from the loader's runtime class lets a subclass of BaseDexClassLoader work too,
        // because findField climbs to the class that declares "pathList".
        Object dexPathList = findField(classLoader.getClass(), "pathList").get(classLoader);
        Class<?> pathListClass = dexPathList.getClass();

        Field dirsField = findField(pathListClass, "nativeLibraryDirectories");
        // The copy gives remove and add a mutable list to work on, and the field is then pointed
        // at the copy.
        @SuppressWarnings("unchecked")
        List<File> dirs = new ArrayList<>((List<File>) dirsField.get(dexPathList));
        // The folder goes first, and only once.
        dirs.remove(folder);
        // With dirs [A, F, B] and folder F, remove gives [A, B] and the insert gives [F, A, B]. A
        // repeated install therefore never adds F twice, because File.equals compares paths.
        dirs.add(0, folder);
        dirsField.set(dexPathList, dirs);

        // The element array is replaced as a whole, so it is built from the app directories
        // followed by the system directories, and the folder stays first.
        List<File> allDirs = new ArrayList<>(dirs);
        Field systemDirsField = findField(pathListClass, "systemNativeLibraryDirectories");
        @SuppressWarnings("unchecked")
        List<File> systemDirs = (List<File>) systemDirsField.get(dexPathList);
        // A null system list leaves only the app directories in the rebuilt array.
        if (systemDirs != null) {
            allDirs.addAll(systemDirs);
        }

        Object[] elements;
        try {
            Method make = findMethod(pathListClass, "makePathElements", List.class);
            // The receiver is null because makePathElements is static. Exceptions thrown inside it
            // arrive wrapped in InvocationTargetException and are not caught here.
            elements = (Object[]) make.invoke(null, allDirs);
        } catch (NoSuchMethodException e) {
            // Only a missing one-argument method leads here. The File argument is null, and the
            // suppressed-exception list is a fresh one that is not read afterwards.
            Method make = findMethod(pathListClass, "makePathElements", List.class, File.class, List.class);
            elements = (Object[]) make.invoke(null, allDirs, null, new ArrayList<Exception>());
        }
        findField(pathListClass, "nativeLibraryPathElements").set(dexPathList, elements);
    }

    /**
     * Searches the declared fields of type and then each superclass, making the first match
     * accessible. With a loader subclass, "pathList" is found on BaseDexClassLoader. If no class
     * has the field, the exception names the field and the starting type.
     */
    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + type);
    }

    /**
     * Works like findField for methods, but getDeclaredMethod needs the parameter types to match
     * exactly, so List.class matches only a parameter declared as List.
     */
    private static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        throw new NoSuchMethodException(name + " in " + type);
    }
}
