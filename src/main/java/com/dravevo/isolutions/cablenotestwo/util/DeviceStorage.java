package com.dravevo.isolutions.cablenotestwo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Small key/value store kept in one properties file in the given directory (the app's files
 * dir). It holds the chosen printer's address under "Cash-Device".
 */
public class DeviceStorage {

    private final File file;

    public DeviceStorage(String dirPath) {
        this.file = new File(dirPath, "device.properties");
    }

    /** The value saved under key, or null when there is none. */
    public String readValue(String key) throws IOException {
        return load().getProperty(key);
    }

    public void writeValue(String key, String value) throws IOException {
        Properties properties = load();
        properties.setProperty(key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
    }

    private Properties load() throws IOException {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }
}
