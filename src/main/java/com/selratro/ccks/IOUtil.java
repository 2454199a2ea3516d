/*
 * Reads a whole file into memory; an I/O failure stays a checked IOException.
 */
package com.selratro.ccks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class IOUtil {

    public static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }
}
