/*
 * Runs one background animation at a time that feeds horizontal movement to a callback.
 * startMoving eases a fixed distance and startDragging decays a fling velocity. Each loop wakes
 * about every 55 ms and posts a dragTo(from, to) step to the view's UI thread. Every start first
 * waits for the running thread to end, and the shared stopped flag ends the loop early.
 */
package com.dalnevel.mxprovisualizer.custom;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimateDraggingThread {
	final float animationTime = 1200.0F;					//차트 용 자동이동 함수에서 1.2초 동안 진행하도록 constant 추가.
	private static final float  DRAGGING_ANIMATION_TIME = 1200.0F;	
	private static final int    DEFAULT_SLEEP_TO_REDRAW = 55; // ms
	private View view;
	/**
	 * Volatile because the worker clears it while other threads read it; null means no animation
	 * is running.
	 */
	private volatile Thread currentThread = null;
	private float curX;
	private float newX;
	private AnimateDraggingCallback callback = null;
	private boolean animateDrag = true;
	private volatile boolean stopped;
	private double targetPosition = 0;
	
	private float mMoveX;
	private float moveCurX;
	private float moveNewX;
	
	private boolean notifyListener;
	public static interface AnimateDraggingCallback {
		void dragTo(float val, float nextVal, boolean notify);
		void setPos(double val, boolean notify);
	}
	
	public AnimateDraggingThread(View v) {
		view = v;
	}
	
	/**
	 * Blocks until any earlier animation ends. The finally block clears currentThread even if the
	 * runnable throws, which lets stopAnimatingSync's wait finish.
	 */
	public void startThreadAnimating(final Runnable runnable){
		stopAnimatingSync();
		stopped = false;
		currentThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					currentThread = null;
				}
			}
		}, "Animating Thread");
		currentThread.start();
	}
	
	// 아래의 startMoving(x, exact)와 한쌍을 이루는 함수로, 이동을 멈춘다.
	public void stopAnimating(){
		// Does not wait; the loop notices the flag at its next check, at most one 55 ms sleep
		// later.
		stopped = true;
	}
	
	public boolean isAnimating(){
		return currentThread != null;
	}
	
	public void stopAnimatingSync(){
		stopped = true;
		Thread thread;
		// Re-reads the field after each join, because an interrupted join returns before the
		// thread has ended.
		while ((thread = currentThread) != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// ignore
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////
	public void startMoving(float moveX, final boolean notifyListener) // 자동이동 함수
	{
		stopAnimatingSync();
		this.notifyListener = notifyListener;
		mMoveX = moveX;
		stopped = false;
		startThreadAnimating(new Runnable() {	
			@Override
			public void run() {
				// Checked again because stopAnimating may run between starting the thread and this
				// run.
				if(!stopped) animatingMoveInThread(mMoveX, animationTime, AnimateDraggingThread.this.notifyListener);
			}  
		});
	}
	
	private void animatingMoveInThread(float moveX, float animTime, final boolean notify) // 자동이동 함수
	{
		DecelerateInterpolator decInt = new DecelerateInterpolator(1.0f);
		long endTime = SystemClock.uptimeMillis();
		moveCurX = 0.0F;
		while(!stopped )
		{
			// decInt.getinterpolation(x) ==> 시작값 0.0, 종료값 1.0의 DecreaseInterpolation 값 반환.(입력값 : 0.0 ~ 1.0)
			float f = (SystemClock.uptimeMillis() - endTime)/animTime;
			if(f > 1.0f){
				break;
			}
			// With factor 1.0 this is 1-(1-t)^2, so moveX 200 at 600 ms of 1200 gives a cumulative
			// 150.
			f =decInt.getInterpolation(f);
			moveNewX = moveX*f;
			if(!stopped && callback != null){
				// Copies are needed because the loop overwrites moveCurX before the posted
				// runnable runs on the UI thread.
				final float fromX = moveCurX, toX = moveNewX;
				view.post(new Runnable() {
					@Override
					public void run() {
						callback.dragTo(fromX, toX, notifyListener);
					}
				});
			}
			try {
				Thread.sleep(DEFAULT_SLEEP_TO_REDRAW);
			} catch (InterruptedException e) {
				// An interrupt ends the loop instead of being ignored.
				stopped = true;
			}
			moveCurX = moveNewX;
		}
	}
	
	///////////////////////////////////////////////////////
	
	public void startDragging(final float velocityX, float x, final float endX){
		stopAnimatingSync();
		notifyListener = true;
		startThreadAnimating(new Runnable() {
			@Override
			public void run() {
				curX = endX;
				DecelerateInterpolator interpolator = new DecelerateInterpolator(1.0f);
				long endTime = SystemClock.uptimeMillis();
				float f, prevF = 0.0f;
				while (!stopped) {
					f = (SystemClock.uptimeMillis() - endTime) / DRAGGING_ANIMATION_TIME;
					if (f >= 1.0f)
						break;
					float interpolation = interpolator.getInterpolation(f);
					// The step is the velocity weighted by (1-t)^2 times the elapsed fraction, so
					// steps shrink toward zero and add up to roughly velocityX/3. For example,
					// velocityX 1000 at f≈0.046 moves about 42.
					newX = curX + velocityX * 1 * (1 - interpolation) * (f - prevF);
					if (!stopped && callback != null) {
						final float fromX = curX, toX = newX;
						view.post(new Runnable() {
							@Override
							public void run() {
								callback.dragTo(fromX, toX, notifyListener);
							}
						});
					}
					try {
						Thread.sleep(DEFAULT_SLEEP_TO_REDRAW);
					} catch (InterruptedException e) {
						stopped = true;
					}
					curX = newX;
					prevF = f;
				}
			}
		});
	}
	
	
	public double getTargetPosition(){
		return targetPosition;
	}
	
	public AnimateDraggingCallback getCallback(){
		return callback;
	}
	
	public void setCallback(AnimateDraggingCallback callback){
		this.callback = callback;
	}
}
