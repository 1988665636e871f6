/**
 * Paces loops at a fixed rate: newCycle marks a cycle's start, and sleepTimeNS returns what
 * remains of its 1/rate-second slot, never negative.
 */
public class ThreadTimmer{
	
	private long start, last, upsNS;
	
	public ThreadTimmer(int updates_per_secound){
		start = 0;
		last = 0;
		upsNS = 1000000000 / updates_per_secound;
	}
	
	public void start(){
		start = System.nanoTime();
	}
	
	public void newCycle(){
		last = System.nanoTime();
	}
	
	public long sleepTimeMLS(){
		return sleepTimeNS() / 1000000;
	}
	
	public long sleepTimeNS(){
		long diff = upsNS - (System.nanoTime() - last);
		if(diff > 0) return diff;
		else return 0;
	}
}
