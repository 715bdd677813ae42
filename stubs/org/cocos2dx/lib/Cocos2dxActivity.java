/*
 * Stand-in for the Cocos2d-x engine's activity. The engine is not here: onCreate keeps the
 * activity as the context that getContext() returns and shows the game view that onCreateView()
 * gives, with the engine's text field beside it. Nothing is drawn.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;

		FrameLayout layout = new FrameLayout(this);
		Cocos2dxEditText editText = new Cocos2dxEditText(this);
		layout.addView(editText);
		Cocos2dxGLSurfaceView view = onCreateView();
		view.setCocos2dxEditText(editText);
		layout.addView(view);
		setContentView(layout);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
