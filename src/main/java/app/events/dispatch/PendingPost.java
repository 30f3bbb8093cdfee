package app.events.dispatch;

/**
 * Represents an <b>Event</b> posted by the publisher,
 * carrying its event key, its <code>Priority</code>
 * and two arguments for the <code>Subscriber</code>s.
 * 
 */
public final class PendingPost {

	/**
	 * Both arguments are passed unchanged to every subscriber of the event key.
	 */
	public Object argument1;
	public Object argument2;
	/**
	 * Lower values are polled first from a PendingPostQueue.
	 */
	public int priority = 0;
	/**
	 * -1 marks a post whose key was never set.
	 */
	public int eventKey = -1;
	
	public PendingPost(){
	}

	public Object getArgument1() { return argument1; }
	public Object getArgument2() { return argument2; }
	public int getPriority() { return priority; }
	public int getEventKey() { return eventKey; }
	public void setArguments(Object o1, Object o2) {
		this.argument1 = o1; this.argument2 = o2;
	}
	public void setPriority(int priority) {	this.priority = priority; }
	public void setEventKey(int eventKey) {	this.eventKey = eventKey; }
	
}
