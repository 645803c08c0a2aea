package com.selmeria;

import java.util.ArrayList;

/**
 * The fingers currently down, by pointer id.
 */
public class TouchPointMan {
	private ArrayList<TouchPoint> mTouches = new ArrayList<TouchPoint>();

	private int IndexOf(int id) {
		for (int i = 0; i < mTouches.size(); i++) {
			if (mTouches.get(i).GetId() == id)
				return i;
		}
		return -1;
	}

	public void AddTouch(TouchPoint p) {
		DelTouch(p);
		mTouches.add(p);
	}

	/**
	 * Stores the new position and returns true only when that finger is held and has moved.
	 */
	public boolean TouchMove(TouchPoint p) {
		int i = IndexOf(p.GetId());
		if (i < 0)
			return false;
		TouchPoint old = mTouches.get(i);
		if (old.GetX() == p.GetX() && old.GetY() == p.GetY())
			return false;
		mTouches.set(i, p);
		return true;
	}

	public void DelTouch(TouchPoint p) {
		int i = IndexOf(p.GetId());
		if (i >= 0)
			mTouches.remove(i);
	}

	public int GetTouchCount() {
		return mTouches.size();
	}

	public TouchPoint GetTouch(int index) {
		return mTouches.get(index);
	}

	public void Clear() {
		mTouches.clear();
	}
}
