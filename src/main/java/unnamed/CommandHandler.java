/*
 * Declares the single callback through which a screen receives command events.
 */
package unnamed;

public abstract interface CommandHandler
{
  public abstract void handleCommand(Event evt);
}
