// Stand-in for the host's module settings: the file is read anew at each call, from the folder named by
// the system property module.settings.dir, else the working directory; no file gives empty properties.
package com.ur.lang.persist;

import com.ur.lang.IOUtil;
import com.ur.util.NiceProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class WriteableModuleSettings {
    private final String fileName;

    public WriteableModuleSettings(String fileName) {
        this.fileName = fileName;
    }

    public NiceProperties properties() {
        NiceProperties properties = new NiceProperties();
        File file = new File(System.getProperty("module.settings.dir", "."), fileName);
        if (!file.exists()) {
            return properties;
        }
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            properties.load(input);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            IOUtil.close(input);
        }
        return properties;
    }
}
