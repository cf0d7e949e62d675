/*
 * Turns touch drags over a three-by-three grid of points into a gesture code and draws the path.
 * onTouchEvent uses pointAt, which places points from the current view size through pointX, pointY
 * and radius, to add each touched point to code in order. On finger-up, finishInput turns code
 * into a digit string and either hands it to the callback or checks it against passWord. onDraw
 * renders from the same code list, and clearDrawlineState empties that list after a delay.
 */
package com.elrebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格：1 到 9 号点，手指依次连接的点组成密码
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		void onGestureCodeInput(String inputCode);

		void checkedSuccess();

		void checkedFail();
	}

	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	private final List<Integer> code = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float fingerX;
	private float fingerY;
	private boolean drawing;

	public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		paint.setStrokeWidth(8);
	}

	private float pointX(int number) {
		// Columns are spaced by sixths of the width: number 5 on a 300-pixel view is in column 1,
		// so x = 300 * 3 / 6 = 150.
		return getWidth() * (2 * ((number - 1) % 3) + 1) / 6f;
	}

	private float pointY(int number) {
		return getHeight() * (2 * ((number - 1) / 3) + 1) / 6f;
	}

	/**
	 * The hit radius is a tenth of the shorter side, 30 pixels on 300 by 300, so neighbouring
	 * points 100 pixels apart never overlap.
	 */
	private float radius() {
		return Math.min(getWidth(), getHeight()) / 10f;
	}

	/**
	 * @return 触点所在的点号，不在点上时为 0
	 */
	private int pointAt(float x, float y) {
		// Scans points 1 to 9 in order and returns the first one within the radius, so a touch
		// between points gives 0.
		for (int number = 1; number <= 9; number++) {
			if (Math.hypot(x - pointX(number), y - pointY(number)) <= radius()) {
				return number;
			}
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			code.clear();
			drawing = true;
			// 继续执行：按下的点也计入密码
		case MotionEvent.ACTION_MOVE:
			int number = pointAt(fingerX, fingerY);
			// Skipping points already in code keeps each point once: a drag over 2,1,5,4,5,1,2
			// yields 2154.
			if (number != 0 && !code.contains(number)) {
				code.add(number);
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// A tap or drag that touched no point reports nothing.
			if (!code.isEmpty()) {
				finishInput();
			}
			break;
		default:
			break;
		}
		invalidate();
		// Returning true claims the gesture, so the later move and up events reach this view.
		return true;
	}

	private void finishInput() {
		StringBuilder input = new StringBuilder();
		for (int number : code) {
			input.append(number);
		}
		if (!isVerify) {
			callBack.onGestureCodeInput(input.toString());
		} else if (input.toString().equals(passWord)) {
			callBack.checkedSuccess();
		} else {
			callBack.checkedFail();
		}
	}

	/**
	 * delay 毫秒后清除已绘制的密码
	 */
	public void clearDrawlineState(long delay) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				code.clear();
				invalidate();
			}
		}, delay);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The colour is reset on each pass because the circle loop below leaves the paint at the
		// last point's colour.
		paint.setColor(Color.rgb(0xD8, 0x1B, 0x60));
		for (int i = 1; i < code.size(); i++) {
			canvas.drawLine(pointX(code.get(i - 1)), pointY(code.get(i - 1)), pointX(code.get(i)),
					pointY(code.get(i)), paint);
		}
		// While the finger is down, a trailing segment runs from the last point to the finger.
		if (drawing && !code.isEmpty()) {
			int last = code.get(code.size() - 1);
			canvas.drawLine(pointX(last), pointY(last), fingerX, fingerY, paint);
		}
		for (int number = 1; number <= 9; number++) {
			paint.setStyle(code.contains(number) ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(code.contains(number) ? Color.rgb(0xD8, 0x1B, 0x60) : Color.GRAY);
			canvas.drawCircle(pointX(number), pointY(number), radius(), paint);
		}
	}
}
