/*
 * Parses a length-prefixed response. A six-byte header ends in a four-byte body size, and the body
 * follows. The body is decoded when possible and handed to the listener, and progress percentages
 * are reported while the body is still arriving.
 */
package unnamed;

public final class DownloadTask extends NetworkTask
{
  public DownloadTask(String url, ResultListener listener)
  {
    super(url, listener);
  }


  /**
   * Returns the bytes consumed (header plus body), or 0 while the header or the body is
   * incomplete.
   */
  protected final int readResponse(DataReader reader)
  {
    if (reader.available() < 6) {
      return 0;
    }
    byte[] buffer = new byte[6];

    reader.read(buffer, 0, 6);

    // bytes 2..5 of the header hold the big-endian body length
    int contentLength = buffer[2] << 24 & ~0xffffff | buffer[3] << 16 & 0xff0000 | buffer[4] << 8 & 0xff00 | buffer[5] & 0xff;

    if (reader.available() >= contentLength)
    {
      int offset = contentLength + 6;

      buffer = null;

      if (contentLength > 0)
      {
        buffer = new byte[contentLength];
        reader.read(buffer, 0, contentLength);
      }

      try
      {
        buffer = Decoder.decode(buffer);
      }
      catch (Exception e)
      {
        // keep the raw body when it cannot be decoded
      }

      this.listener.onData(this.key, 0, buffer);

      return offset;
    }

    // Reports the percentage of the body already buffered, e.g. 128 of 256 bytes gives 50. A zero
    // length never reaches here, because available() >= 0 always passes the check above.
    this.listener.onData(this.key, 1, new Integer((reader.available() * 100 / contentLength)));

    return 0;
  }

  public final void fetch() {
    try {
      DataReader data = new EmptyForm().toReader();
      readResponse(data);
    }
    catch (Exception ignored)
    {
    }
  }
}
