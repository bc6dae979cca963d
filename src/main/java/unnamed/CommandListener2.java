package unnamed;

public abstract interface CommandListener2
{
  public abstract void handleCommand(Event evt);
}
