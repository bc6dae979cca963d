package unnamed;

/**
 * An album entry that also holds its photo count, which starts at 0.
 */
public final class AlbumNode extends CatalogNode{
	private int count = 0;
	
    public AlbumNode(String name, String label) {
    	super(name, label);
    }

    public final int getCount() {
        return count;
    }

    /**
     * No range check: any value, negative included, is stored as given.
     */
    public final void setCount(int count) {
        this.count = count;
    }
}
