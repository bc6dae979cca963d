package unnamed;

/**
 * List entry that also holds a count, which starts at 0.
 */
public final class CountedSetting extends ListNode2{
	private int count = 0;
	
    public CountedSetting(String data, String keyName) {
    	super(data, keyName);
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
