/*
 * Stand-in for the Cocos2d-x engine's game view: a GLSurfaceView with no renderer, so nothing is
 * drawn. It hands out the engine's text field.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private Cocos2dxEditText editText;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	public Cocos2dxEditText getCocos2dxEditText() {
		return editText;
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
		this.editText = editText;
	}
}
