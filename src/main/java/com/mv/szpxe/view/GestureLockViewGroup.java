/*
 * A 3x3 gesture pattern pad drawn on one View. onSizeChanged lays out nine circle centres,
 * onTouchEvent records the points the finger enters in order, and onDraw paints the circles, the
 * segments between chosen points and a trailing line to the finger. When the finger lifts, it
 * either reports a finished setting gesture or compares the path with answer, counting down
 * tryTimes on each mismatch. Configure answer, mode, attempt limit and listener before touches
 * arrive; reset() clears only the drawn path.
 */
package com.mv.szpxe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格: 点按行编号1-9, 手指划入点的半径内即连接该点.
 * 连接的点保留显示, 直到 reset() 或下一次按下.
 */
public class GestureLockViewGroup extends View {

	public interface OnGestureLockViewListener {
		/** 每连接一个点回调一次, 按连接顺序 */
		void onBlockSelected(Integer cId);

		/** 非设置模式下抬起手指: 是否与答案一致 */
		void onGestureEvent(boolean matched);

		/** 剩余尝试次数用完 */
		void onUnmatchedExceedBoundary();

		/** 设置模式下抬起手指 */
		void onSettingGestureUp();
	}

	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	private static final int COLOR_SELECTED = 0xFF3F8EF5;

	/**
	 * Centres of points 1 to 9, stored at index id - 1 in row-major order.
	 */
	private final float[] cx = new float[9], cy = new float[9];
	private float radius;
	/** 已连接的点, 按顺序 */
	private final List<Integer> choose = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 手指位置, lastX < 0 表示手指已抬起 */
	private float lastX = -1, lastY;
	private int[] answer;
	private boolean setting;
	/**
	 * Remaining attempts; each mismatch lowers it, and only setUnMatchExceedBoundary sets it
	 * again, since reset() leaves it alone.
	 */
	private int tryTimes = 5;
	private OnGestureLockViewListener listener;

	public GestureLockViewGroup(Context context) {
		this(context, null);
	}

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GestureLockViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setAnswer(int[] answer) {
		this.answer = answer;
	}

	public void setSetting(boolean setting) {
		this.setting = setting;
	}

	public void setUnMatchExceedBoundary(int boundary) {
		tryTimes = boundary;
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
		this.listener = listener;
	}

	public void reset() {
		choose.clear();
		lastX = -1;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid sizes from the shorter side and is centred: w=900 and h=1200 give cell 300,
		// radius 75, x offset 0 and y offset 150, so point 5 sits at (450, 600).
		float cell = Math.min(w, h) / 3f;
		radius = cell / 4;
		for (int i = 0; i < 9; i++) {
			cx[i] = (w - cell * 3) / 2 + cell * (i % 3 + 0.5f);
			cy[i] = (h - cell * 3) / 2 + cell * (i / 3 + 0.5f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < 9; i++) {
			// choose holds 1-based ids, hence i + 1 here and the - 1 when indexing cx and cy
			// below.
			boolean on = choose.contains(i + 1);
			paint.setColor(on ? COLOR_SELECTED : COLOR_NORMAL);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cx[i], cy[i], radius, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx[i], cy[i], radius / 3, paint);
			}
		}
		paint.setColor(COLOR_SELECTED);
		// Draws one segment per consecutive pair, so a path of n points draws n - 1 lines.
		for (int i = 1; i < choose.size(); i++) {
			int a = choose.get(i - 1) - 1, b = choose.get(i) - 1;
			canvas.drawLine(cx[a], cy[a], cx[b], cy[b], paint);
		}
		// The trailing line follows the finger only while it is down (lastX >= 0).
		if (!choose.isEmpty() && lastX >= 0) {
			int a = choose.get(choose.size() - 1) - 1;
			canvas.drawLine(cx[a], cy[a], lastX, lastY, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			choose.clear();
			// fall through: the down point may already join a point
		case MotionEvent.ACTION_MOVE:
			lastX = x;
			lastY = y;
			for (int i = 0; i < 9; i++) {
				// The point must be strictly within radius and not chosen before. Centres are a
				// whole cell apart and radius is a quarter cell, so one event can join at most one
				// point.
				if (!choose.contains(i + 1) && Math.hypot(x - cx[i], y - cy[i]) < radius) {
					choose.add(i + 1);
					if (listener != null) {
						listener.onBlockSelected(i + 1);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			lastX = -1;
			// A tap that joined no point sends no callback and costs no attempt.
			if (!choose.isEmpty() && listener != null) {
				if (setting) {
					listener.onSettingGestureUp();
				} else {
					// A match needs the same length and the same id at every position; with answer
					// null, every lift in check mode counts as a miss.
					boolean matched = answer != null && answer.length == choose.size();
					for (int i = 0; matched && i < answer.length; i++) {
						matched = answer[i] == choose.get(i);
					}
					if (!matched) {
						tryTimes--;
					}
					listener.onGestureEvent(matched);
					// With the default 5, the fifth miss brings tryTimes to 0 and fires this. Each
					// later miss fires it again, since the counter keeps going below zero.
					if (!matched && tryTimes <= 0) {
						listener.onUnmatchedExceedBoundary();
					}
				}
			}
			break;
		}
		invalidate();
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
