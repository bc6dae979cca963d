/*
 * Reads bytes from an in-memory array, optionally limited to its first eof bytes, and turns any
 * failure into a 0 result instead of an exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class DataReader {
	private DataInputStream in;
	public DataReader(byte[] bytes){
		this.in=new DataInputStream(new ByteArrayInputStream(bytes));
	}
	public DataReader(byte[] bytes,int eof){
		this.in=new DataInputStream(new ByteArrayInputStream(bytes,0,eof));
	}
	public final int available() {
		try{
			return this.in.available();
		}catch(Throwable t){
			return 0;
		}
		
	}
	public final int read(byte[] bytes,int off,int len){
		try{
			return this.in.read(bytes,off,len);
		}catch(Throwable t){
			return 0;
		}
		
	}
}
