package com.valvalio.insight.service;

import android.content.Context;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Jobs are carried as Serializable intent extras and ordered by priority in a sorted queue.
 */
public abstract class Job implements Serializable, Comparable<Job> {
	/**
	 * 默认重试次数
	 */
	public static final int DEFAULT_RETRY_LIMIT = 20;
	/**
	 * 优先权，用于排序
	 */
	int priority;
	/**
	 * 需要网络才能执行吗
	 */
	boolean needNetwork;
	/**
	 * 是否持久化
	 */
	boolean persistant;
	/**
	 * 重试次数
	 */
	int retryTimes;
	/**
	 * Transient, so it is lost on serialization; JobService sets it again after the job arrives.
	 */
	transient Context context;
	private static final AtomicLong SEQUENCE = new AtomicLong();
	/**
	 * 创建顺序，同优先权的任务按它排序
	 */
	final long sequence = SEQUENCE.incrementAndGet();

	protected Context getContext() {
		return context;
	}

	/**
	 * @param priority
	 * @param needNetwork
	 * @param persistant
	 *            是否持久化该后台
	 */
	protected Job(int priority, boolean needNetwork, boolean persistant) {
		this.priority = priority;
		this.needNetwork = needNetwork;
		this.persistant = persistant;
	}

	/**
	 * 运行后台任务
	 * 
	 * @throws Throwable
	 */
	protected abstract void onRun() throws Throwable;

	/**
	 * @param priority
	 *            优先权，0是最高优先权。
	 */
	protected Job(int priority) {
		// needNetwork and persistant stay false with this constructor.
		this.priority = priority;
	}

	/**
	 * 优先权数值小的排在前面
	 * 
	 * @param another
	 *            the object to be compared.
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Job another) {
		// Smaller priority sorts first; equal priorities keep the order the jobs were made in, so a
		// sorted set keeps both.
		return priority != another.priority ? priority - another.priority
				: Long.compare(sequence, another.sequence);
	}

	protected void onAdded() {

	}

	protected int getRetryLimit() {
		return DEFAULT_RETRY_LIMIT;
	}

	/**
	 * Default false, so a job that throws is dropped instead of retried.
	 */
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + "priority=" + priority
				+ ", needNetwork=" + needNetwork + ", persistant=" + persistant
				+ ", retryTimes=" + retryTimes + '}';
	}
}
