/*
 * Runnable that repeatedly calls process on its connection while the connection is open, not
 * cancelled and not finished. Whenever the connection's buffer is empty, it sleeps on that
 * buffer's monitor.
 */
package unnamed;

final class ReceiveLoop
  implements Runnable
{
  private final Connection owner;

  ReceiveLoop(Connection connection)
  {
    this.owner = connection;
  }

  public final void run()
  {
    while ((owner.isOpen()) && (!Connection.isCancelled(owner)) && (!Connection.isFinished(owner)))
    {
      owner.process();

      if (owner.buffer != null)
      {
        // Holding the buffer's lock is required before calling wait on it.
        synchronized (owner.buffer)
        {
          // sleep until the buffer gets new content
          if (owner.buffer.size() == 0)
            try
            {
              owner.buffer.wait();
            }
            catch (Exception e)
            {
            }
        }
      }
    }
  }
}
