package utils;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {
  private InputStream stream = null;
  private int length = 0;
  private int bytesRead = 0;
  private byte[] data;
  private int position;
  private StringBuffer buffer;

  // the Unicode characters of the Windows-1251 bytes 0x80..0xBF, Ё (0xA8) and ё (0xB8) among them;
  // 0x98 has none
  private static final String UPPER_SYMBOLS =
      "\u0402\u0403\u201A\u0453\u201E\u2026\u2020\u2021\u20AC\u2030\u0409\u2039\u040A\u040C\u040B\u040F"
    + "\u0452\u2018\u2019\u201C\u201D\u2022\u2013\u2014\uFFFD\u2122\u0459\u203A\u045A\u045C\u045B\u045F"
    + "\u00A0\u040E\u045E\u0408\u00A4\u0490\u00A6\u00A7\u0401\u00A9\u0404\u00AB\u00AC\u00AD\u00AE\u0407"
    + "\u00B0\u00B1\u0406\u0456\u0491\u00B5\u00B6\u00B7\u0451\u2116\u0454\u00BB\u0458\u0405\u0455\u0457";

  // maps a Windows-1251 byte to its Unicode character
  private static char decodeByte(byte b) {
    // Bytes 0xC0..0xFF map to U+0410..U+044F, e.g. 0xC0 gives 0x400 | (64 - 48) = U+0410.
    return b < 0 ? (b < (byte)0xC0 ? UPPER_SYMBOLS.charAt(b & 0x3F) : (char)(0x400 | (b & 0x7F) - 48)) : (char)b;
  }

  public final StringBuffer readResource(String resourceName) {
    this.stream = getClass().getResourceAsStream(resourceName);
    data = null;
    bytesRead = 0;
    if (stream == null) {
      return null;
    }

    try {
      // available() may report fewer bytes than the resource holds; the buffer grows as needed.
      length = stream.available();
    } catch (IOException ioe) {
      return null;
    }

    if (length <= 0) {
      // When available() reports nothing, a 2220-byte buffer is used to start with.
      length = 2220;
    }

    data = new byte[length];

    try {
      // Reads to the end of the stream, doubling the buffer whenever it is full.
      int bytesReadFromStream;
      while ((bytesReadFromStream = stream.read(data, bytesRead, length - bytesRead)) > 0) {
        bytesRead += bytesReadFromStream;
        if (bytesRead == length) {
          byte[] larger = new byte[length *= 2];
          System.arraycopy(data, 0, larger, 0, bytesRead);
          data = larger;
        }
      }
      stream.close();
    } catch (IOException ioe) {
      return null;
    }

    position = 0;
    buffer = new StringBuffer();

    // Decodes only the bytes read.
    while (position < bytesRead) {
      char ch = decodeByte(data[position]);
      buffer.append(ch);
      position++;
    }

    return buffer;
  }
}
