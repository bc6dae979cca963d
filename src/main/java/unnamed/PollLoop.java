/*
 * Runnable that calls poll on its connection about every 50 ms, yielding between calls, until the
 * connection closes, is cancelled or finishes.
 */
package unnamed;

final class PollLoop
  implements Runnable
{
  private final Connection owner;

  PollLoop(Connection connection)
  {
    this.owner = connection;
  }

  public final void run()
  {
    while ((owner.isOpen()) && (!Connection.isCancelled(owner)) && (!Connection.isFinished(owner)))
    {
      owner.poll();
      Thread.yield();

      try
      {
        Thread.sleep(50L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
}
