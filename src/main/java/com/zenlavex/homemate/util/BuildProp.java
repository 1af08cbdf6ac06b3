/*
 * Reads the key=value pairs of /system/build.prop once, on the first getInstance call, and keeps
 * that single instance for the process. Later lookups use the cached Properties without rereading
 * the file. If the read fails, no instance is stored, so the next getInstance call tries the file
 * again.
 */
package com.zenlavex.homemate.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统构建属性文件(/system/build.prop)的键值，读取一次后缓存。
 */
public class BuildProp {

    private static final String BUILD_PROP_PATH = "/system/build.prop";

    private static BuildProp instance;

    private final Properties properties = new Properties();

    private BuildProp() throws IOException {
        InputStream inputStream = new FileInputStream(new File(BUILD_PROP_PATH));
        try {
            properties.load(inputStream);
        } finally {
            // The stream is closed even when load throws, and the IOException still reaches
            // getInstance.
            inputStream.close();
        }
    }

    /**
     * @throws IOException build.prop不能读取时
     */
    public static synchronized BuildProp getInstance() throws IOException {
        if (instance == null) {
            instance = new BuildProp();
        }
        return instance;
    }

    /**
     * 键存在时返回它的值(可能为空字符串)，否则返回defaultValue
     */
    public String get(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
