package com.selmeria;

/**
 * One finger on the screen: its MotionEvent pointer id and position.
 */
public class TouchPoint {
	private int mId;
	private float mX;
	private float mY;

	public TouchPoint(int id, float x, float y) {
		mId = id;
		mX = x;
		mY = y;
	}

	public int GetId() {
		return mId;
	}

	public float GetX() {
		return mX;
	}

	public float GetY() {
		return mY;
	}
}
