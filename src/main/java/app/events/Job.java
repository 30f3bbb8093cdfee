/*
 * Untyped job record handed to a ResultListener, with input, output, target and extra slots. The
 * posting flag and the owning runner are filled in when the job is delivered.
 */
package app.events;

public class Job{

	public Object target, extra, input, output;
	public boolean posting = false; public Object owner = null;

	public Object getTarget(){	return(target);	}
	public Object getExtra(){	return(extra);	}
	public Object getInput(){	return(input);	}
	public Object getOutput(){	return(output);	}
	
	public Job(){
		this(null, null);
	}
	
	/**
	 * this() leaves every slot null before output is set.
	 */
	public Job(Object out){
		this();
		output = out;
	}
	
	public Job(Object in, Object out){
		this(0, in, out, null);
	}
	
	/**
	 * The code argument is ignored, and out is stored as target while output stays null.
	 */
	public Job(int code, Object in, Object out, Object object){
		input = in; target = out; extra = object;
	}
	
	/**
	 * Gets the containing <b>TaskRunner</b> instance
	 */
	public TaskRunner getOwner() { return( owner != null && 
		TaskRunner.class.getName().equals(owner.getClass().getName()) ? 
			(TaskRunner)owner : null ); }

	public void setTarget(Object out) {	target = out;	}
	public void setExtra(Object object){	extra = object;	}
	public void setInput(Object object){	input = object;	}
	public void setOutput(Object object){ 	output = object; }
	/**
	 * Sets the owner <b>TaskRunner</b>
	 */
	public void setOwner(Object taskRunner){
		// Any object is accepted. getOwner returns it only when its class name equals TaskRunner's
		// exactly, so a subclass yields null.
		owner = taskRunner;
	}

}
