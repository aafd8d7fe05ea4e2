/*
 * Gives subclasses a cooperative stop. abort sets the volatile userAborted flag and interrupts the
 * thread, and run code can poll isUserAborted. abort runs onAbortStart and onAbortEnd around this
 * only while the flag is still false. waitToFinish runs a join between onBeforeWait and
 * onAfterWait, and abortAndWait calls abort and then waitToFinish.
 */
package com.LorraLix.thread;

import com.LorraLix.log.LogHelper;

public abstract class AbortableThread extends Thread {
	
	protected volatile boolean userAborted = false;
	
	public AbortableThread(){
		LogHelper.logDebug(false, this, "BaseThread");
		userAborted = false;
	}
	
	/**
	 * 线程开始终止
	 * 
	 */
	public abstract void onAbortStart();
	
	/**
	 * 线程结束终止
	 * 
	 */
	public abstract void onAbortEnd();
	
	/**
	 * 线程即将等待线程结束
	 * 
	 */
	public abstract void onBeforeWait();
	
	/**
	 * 线程已结束等待
	 * 
	 */
	public abstract void onAfterWait();
	
	/**
	 * 用户终止线程并等待线程结束
	 * @param timeout	超时
	 * 
	 */
	public void abortAndWait(long timeout){
		LogHelper.logDebug(false, this, "enableUserAbortAndWaitToFinish: " + timeout);
		
		abort();// 执行终止线程
		
        waitToFinish(timeout);// 等待线程完成
    }
	
	
	
	
	/**
	 * 用户终止线程并无限等待线程结束
	 * 
	 */
	public void abortAndWaitIndefinitely(){
		abortAndWait(0);
	}
	
	
	
	
	/**
	 * 获取用户是否已终止线程
	 * 
	 * @return	用户是否已终止线程
	 */
	public boolean isUserAborted(){
		LogHelper.logDebug(false,this,"isUserAborted: " + userAborted);
		return userAborted;
	}
	
	/**
	 * 用户终止线程并执行终止线程、线程终止相关函数
	 * 
	 */
	public void abort(){
		LogHelper.logDebug(false,this,"enableUserAbort");
		if (!userAborted){				
			onAbortStart();
			// The flag is set before interrupt, so code woken by the interrupt already sees the
			// thread as aborted.
			userAborted = true;				// 设置用户终止线程标志
			interrupt();					// 终止线程，有些阻塞操作（如睡眠等）能立即终止线程
			onAbortEnd();
		}
	}
	
	/**
	 * 等待线程结束并执行等待线程结束相关函数
	 * @param timeout	超时等待
	 */
	public void waitToFinish(long timeout) {
		LogHelper.logDebug(false, this, "waitToFinish");

		onBeforeWait();
		// A thread that was never started or has already finished is not joined, but both wait
		// callbacks still run.
		if (isAlive()) {// 执行线程中
			try {
				// 0 waits with no limit and other values are milliseconds; onAfterWait still runs
				// if the timeout expires while the thread is alive.
				if (timeout == 0)
					join();// 等待线程直到结束
				else
					join(timeout);// 超时等待线程直到结束
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
		LogHelper.logDebug(false, this, "Succ to waitToFinish !");		
		onAfterWait();
	}
}
