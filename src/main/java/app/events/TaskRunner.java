package app.events;

import android.os.Handler;
import android.os.Message;

import com.dorrinia.platform.tools.AppLogs;

import java.util.Stack;

/**
 * Runs jobs either synchronously (fakeThread) or on a new worker thread. Queued jobs are replayed
 * through a Handler bound to the thread that first needed one. Both job lists are stacks, so the
 * last job pushed is the first one popped.
 */
public class TaskRunner {

	public ResultListener resultListener;
	public ResultListener defaultListener = null;
	public Stack<Job> pendingJobs = null, queuedJobs = null;
	
	public int handlerWhat = 0;
	public boolean fakeThread = false, stopped = false;
	public Thread worker = null;
	public int priority = Thread.MAX_PRIORITY - 1;
	
	public boolean restartPending = false;
	public Handler handler = null;
	
	/**
	 * Used as the default listener when none is set. Its result pushes the job back onto the
	 * queued stack and sets restartPending, so the next dispatch posts a handler message instead
	 * of starting a thread.
	 */
	public ResultListener completionListener = new ResultListener() {
		
		@Override
		public void onResult(Job job) {
			restartPending = true;
			pushQueued(job); dispatch();
		}
		
	};
	
	public TaskRunner(){
		this(false);
	}
	
	/**
	 * Initialize a <b>TaskRunner</b> instance
	 * 
	 * @param sync - If <b>true</b>, job submissions will be carried out
	 * only in the context of the current thread.
	 * 
	 */
	public TaskRunner(Boolean sync){
		this.fakeThread = sync;	if(!sync){
			// The message code that tags this runner's Handler messages. Sync mode leaves it at 0.
			this.handlerWhat = hashCode();
		}
	}
	
	public final Job popPending(){
		return (pendingJobs != null && !pendingJobs.isEmpty()
			? pendingJobs.pop() : null);
	}

	public final Job popQueued(){
		return (queuedJobs != null && !queuedJobs.isEmpty()
			? queuedJobs.pop() : null);
	}
		
	public final void createHandler(){
		try {
			// new Handler() binds to the calling thread's Looper. Without a Looper it throws; the
			// exception is logged and handler stays null, so nothing is posted.
			handler = new Handler(){
				
				public void handleMessage(Message msg) {
					// Ignores messages that belong to another runner, and ignores all messages
					// while no result listener is set.
					if((msg.what != handlerWhat) || (resultListener == null)){
						return;
					}
					// Takes the most recently queued job, or an empty Job when the queued stack is
					// empty or null.
					Job pending = popQueued();
					if(pending == null){
						pending = new Job();
					}
					
					pending.posting = true;
					pending.setOwner(TaskRunner.this);
					resultListener.onResult(pending);
				}
				
			};	}
		catch(Exception e){  AppLogs.logException(e); }
	}
	
	public void ensureHandler(){
		if(handler == null){
			createHandler();
		}
	}
		
	public void setDefaultListener(ResultListener dflt){
		setDefaultListenerAndJob(dflt, null);
	}
	
	public void setDefaultListenerAndJob(
		ResultListener dflt, Job job){
		defaultListener = dflt;
		pushQueued(job);
	}

	public void setResultListener(ResultListener lstn, Job job){
		resultListener = lstn;
		pushPending(job);
	}
		
	/**
	 * Appends a <b>Job</b> to the list of pending tasks.
	 * 
	 * @param job - The <b>Job</b> to be added
	 */
	public void pushPending(Job job){
		pushPendingJob(job, false);
	}
	
	/**
	 * Appends a <b>Job</b> to the list of pending tasks.
	 * 
	 * @param job - The <b>Job</b> to be appended
	 * @param reset - If <b>true</b>, the existing list of <b>Job</b>s
	 * will be cleared.
	 */
	public void pushPendingJob(Job job, boolean reset){
		
		if(reset && pendingJobs != null){
			pendingJobs.clear();	}
		
		if(job == null){ return; /* We won't push nothingness */	}
		pendingJobs = (pendingJobs == null ? new Stack<Job>() : pendingJobs);
		// A job that is already present is moved to the top rather than stored twice.
		if(!reset && pendingJobs.contains(job)){	pendingJobs.remove(job); 	}
		pendingJobs.push(job);
	}
	
	/**
	 * Sets the provided <b>ResultListener</b>s as the listeners to this
	 * <b>TaskRunner</b>.
	 * 
	 * @param result - The listener to be set
	 * @param def - The default listener
	 */
	public void setListeners(ResultListener result, ResultListener def){
		setResultListener(result, null);
		setDefaultListenerAndJob(def, null);
	}
	
	public void pushQueued(Job job){
		pushQueuedJob(job, false);
	}
	
	/**
	 * Appends a <b>Job</b> to the list of jobs queued to get processed.
	 * 
	 * @param job - The <b>Job</b> to be appended
	 * @param reset - If <b>true</b>, the existing list of <b>Job</b>s
	 * will be cleared.
	 */
	public void pushQueuedJob(Job job, boolean reset){
		
		if(reset && queuedJobs != null){
			queuedJobs.clear();	}
		
		if(job == null){ return; /* We won't push nothingness */	}
		queuedJobs = (queuedJobs == null ? new Stack<Job>() : queuedJobs);
		// As with pending jobs, pushing a job that is already queued moves it to the top, so no
		// job appears twice.
		if(!reset && queuedJobs.contains(job)){	queuedJobs.remove(job); 	}
		queuedJobs.push(job);
	}
	
	public void dispatch(){
		
		// Sync mode calls the listener on the current thread. When nothing is pending it passes
		// null rather than an empty Job.
		if(fakeThread){
			if(resultListener != null){
				resultListener.onResult(popPending());
			}
			restartPending = false; return;
		}
		
		// After a completion, the rerun goes through the Handler on its thread instead of a new
		// worker.
		if(restartPending){
			postHandlerMessage(); return;
		}
		
		ensureHandler();
		// The previous worker is never stopped or joined; it keeps running alongside the new one.
		if(worker != null && worker.getState() == Thread.State.RUNNABLE){ worker = null; }
		worker = new Thread(){
			
			public void run() {
				if(resultListener == null){ return;	}
				Job job = popPending();
				
				if (job == null)
					job = new Job();

				job.posting = false;
				job.setOwner(TaskRunner.this); resultListener.onResult(job);
			}
		};
		
		// The default priority is MAX_PRIORITY - 1, which is 9.
		worker.setPriority(priority); worker.start();
	}

	public void dispatchDefault(){
		stopped = false; ensureHandler();
		// With completionListener as the fallback, each result requeues its job and reposts
		// through the Handler.
		if (defaultListener == null)
			defaultListener = completionListener;
		
		if(worker != null && worker.getState() == Thread.State.RUNNABLE){ worker = null; }
		worker = new Thread(){
			
			public void run() {
				if (defaultListener == null)
					return;
				
				Job job = popPending();
				if (job == null)
					job = new Job();
			
				job.posting = false;
				job.setOwner(TaskRunner.this); 
				defaultListener.onResult(job);
			}
				
		};
		worker.setPriority(priority); worker.start();
	}
	
	public void postHandlerMessage(){
		if(!stopped){
			ensureHandler();
			if(handler != null){
				// Drops any earlier unhandled message for this runner, so at most one is
				// outstanding.
				handler.removeMessages(handlerWhat);
				Message message = new Message();
				
				message.what = handlerWhat;
				handler.sendMessage(message);
			}
		}
		// Both flags are cleared even when stopped suppressed the post.
		stopped = false;
		restartPending = false;
	}
}
