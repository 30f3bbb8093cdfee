package app.events.dispatch;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * A queue that puts the <code>PendingPost</code>s
 * in according to there <code>priority</code>.
 * The posters get the <code>PendingPost</code>s
 * in the natural ordering of the queue than in order
 * what they enter into the queue.
 */
 public final class PendingPostQueue {

     public PriorityQueue<PendingPost> queue;

     public PendingPostQueue(){
    	 // The initial capacity of 30 only sizes the heap, which grows as needed. Comparing with <
    	 // and > avoids the overflow that subtracting priorities could cause.
    	 queue = new PriorityQueue<PendingPost>(30, new Comparator<PendingPost>() {
			@Override
			public int compare(PendingPost lhs, PendingPost rhs) {
				if(lhs.getPriority() < rhs.getPriority()){
					return -1;
				}
				else if(lhs.getPriority() > rhs.getPriority()){
					return 1;
				}
				// Equal priorities have no defined order, so posting order is not preserved among
				// them.
				return 0;
			} 
    	 });
     }
	
    public synchronized void enqueue(PendingPost pendingPost) {
    	if(pendingPost == null){ return; }
        queue.offer(pendingPost);
        // Wakes a BackgroundPoster blocked in waitAndPoll.
        notifyAll();
    }

    public synchronized PendingPost poll() {
        return queue.poll();
    }

    public synchronized PendingPost waitAndPoll(int timeout)
            throws InterruptedException {
        if (queue.isEmpty()) {
            // Waits only once, so a timeout or spurious wakeup can return null even though the
            // caller asked to wait.
            wait(timeout);
        }
        return poll();
    }
}
