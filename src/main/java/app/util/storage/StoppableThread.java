/*
 * Thread with a running flag: run sets it to true and cancel sets it back to false.
 */
package app.util.storage;

public class StoppableThread extends Thread{
	
	public boolean running=false;
	
	public void cancel(){
		running=false;
	}
	
	public void run(){
		running=true;
	}

}
