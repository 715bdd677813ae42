/*
 * Maps integer ids to shared x/y positions that observers can follow. observe creates the node for
 * an id on first use and registers the observer. update stores new coordinates and notifies that
 * node's observers, but it ignores an id nobody has observed, so updates sent before observe are
 * lost.
 */
package com.solletro.common;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class ObservableNode extends Observable {
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, ObservableNode> objects = new HashMap<Integer, ObservableNode>();

	private float x;
	private float y;

	private ObservableNode() {
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public static void observe(int objId, Observer observer) {
		ObservableNode object = objects.get(objId);
		if (object == null) {
			object = new ObservableNode();
			objects.put(objId, object);
		}
		object.addObserver(observer);
	}

	public static void update(int objId, float x, float y) {
		ObservableNode object = objects.get(objId);
		if (object != null) {
			object.x = x;
			object.y = y;
			object.setChanged();
			object.notifyObservers();
		}
	}

}
