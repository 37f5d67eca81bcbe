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

  // maps a Windows-1251 byte to its Unicode character
  private static char decodeByte(byte b) {
    // Bytes 0xC0..0xFF map to U+0410..U+044F, e.g. 0xC0 gives 0x400 | (64 - 48) = U+0410.
    return b < 0 ? (b == (byte)168 ? 'Ё' : (b == (byte)184 ? 'ё' : (char)(0x400 | (b & 0x7F) - 48))) : (char)b;
  }

  public final StringBuffer readResource(String resourceName) {
    this.stream = getClass().getResourceAsStream(resourceName);
    data = null;

    try {
      // available() may report fewer bytes than the resource holds; only that many are read.
      length = stream.available();
    } catch (IOException ioe) {
      return null;
    }

    if (length <= 0) {
      // When available() reports nothing, a fixed 2220-byte buffer is used instead.
      length = 2220;
    }

    data = new byte[length];

    try {
      // One read call; any bytes it leaves unfilled stay 0 and decode as U+0000.
      int bytesReadFromStream = stream.read(data, 0, length);
      bytesRead += bytesReadFromStream;
      stream.close();
    } catch (IOException ioe) {
      return null;
    }

    position = 0;
    buffer = new StringBuffer();

    // Decodes all length bytes, not just those read.
    do {
      char ch = decodeByte(data[position]);
      buffer.append(ch);
      position++;
    } while (position < length);

    return buffer;
  }
}
