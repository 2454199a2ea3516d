/*
 * Reads a whole file into bytes, or writes bytes to dir/fileName, replacing any file already
 * there. I/O failures are rethrown as UncheckedIOException.
 */
package com.selratro.ccks.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class ByteFileConvertUtils {

  public static byte[] File2byte(String filePath) {
    try {
      return Files.readAllBytes(new File(filePath).toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static void byte2File(byte[] data, String dir, String fileName) {
    try {
      Files.write(new File(dir, fileName).toPath(), data);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
