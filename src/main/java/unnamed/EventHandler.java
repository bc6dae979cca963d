/*
 * Callbacks for raw events with a key, and for results with an index.
 */
package unnamed;

public interface EventHandler{
	public void onEvent(int event,int key,Object value);
	public void onResult(int event,int index,Object object);
}
