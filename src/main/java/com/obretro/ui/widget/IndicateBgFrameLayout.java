/*
 * Draws a FrameLayout background as a rounded rectangle with a triangular pointer sticking out of
 * one side, outlined by a border in stroke_color. The side comes from orientation: 0 left, 1 top,
 * 2 right, 3 bottom, and the padding, rectangle and triangle maths all follow it. Attributes are
 * read once in the constructor. onMeasure records the measured size and clamps the pointer
 * position along its side, and onDraw paints the shape in two passes. setIndicatePosition moves
 * the pointer and redraws.
 */
package com.obretro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obretro.R;

public class IndicateBgFrameLayout extends FrameLayout {
	/**
	 * Offset in pixels of the pointer's start along its side; clamped in onMeasure.
	 */
	private float indicate_position;

	/**
	 * indicate_width is the pointer's base length along the side; indicate_height is how far it
	 * sticks out, and it is also used as padding on that side.
	 */
	private float indicate_width;

	private float indicate_height;

	private float stroke_width;

	private int stroke_color;

	private float round_radius;

	private int orientation;

	private int resourceColor;

	private class Point {
		float x;
		float y;
	}

	private int sizeWidth;

	private int sizeHeight;

	public IndicateBgFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 获取背景色
		resourceColor = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "background", 0);

		// Attributes are read by index 0 to 6 in the declaration order of the
		// IndicateBgFrameLayout styleable; reordering that styleable would shift every field.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.IndicateBgFrameLayout);

		indicate_position = ta.getDimension(0, 0);
		indicate_width = ta.getDimension(1, 0);
		indicate_height = ta.getDimension(2, 0);
		stroke_width = ta.getDimension(3, 0);
		stroke_color = ta.getColor(4, 0);
		round_radius = ta.getDimension(5, 0);
		orientation = ta.getInt(6, 0);
		ta.recycle();

		// The view's own background becomes transparent, so only the shapes from onDraw show.
		// Their fill color is the resource id read above, which must name a color resource.
		this.setBackgroundColor(0);

		// 重新制订padding
		setPadding();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Sizes come from the measured dimensions rather than the specs.
		sizeWidth = getMeasuredWidth();
		sizeHeight = getMeasuredHeight();

		// 调整position位置
		calculateIndicatePosition();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw runs first, and children are drawn after onDraw returns, so the shape sits
		// behind the child views.
		super.onDraw(canvas);
		onDrawBorder(canvas);
	}

	/**
	 * The outer pass draws the full shape with no inset in stroke_color. The inner pass draws the
	 * same shape inset by stroke_width in the background color, leaving a border stroke_width
	 * wide.
	 */
	private void onDrawBorder(Canvas canvas) {
		// 先画边框
		onDrawBackground(canvas, indicate_position, indicate_width,
				indicate_height, round_radius, 0, stroke_color);
		// 再画背景
		onDrawBackground(canvas, indicate_position, indicate_width,
				indicate_height, round_radius, stroke_width, 0);
	}

	private void onDrawBackground(Canvas canvas, float indicatePosition,
			float indicateWidth, float indicateHeight, float roundRadius,
			float strokeWidth, int strokeColor) {
		Paint p = new Paint();
		p.reset();
		// 设置颜色
		if (strokeColor == 0) {
			p.setColor(getResources().getColor(resourceColor));
		} else {
			p.setColor(strokeColor);
		}
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);

		Path path = new Path();

		// 计算三角形3个点
		Point[] points = calculatePathPoint(indicatePosition, indicateWidth,
				indicateHeight, roundRadius, strokeWidth);

		// 计算圆角矩形区域
		RectF rectF = calculatePathRectF(indicateHeight, strokeWidth);

		// 画三角形
		path.moveTo(points[0].x, points[0].y);
		path.lineTo(points[1].x, points[1].y);
		path.lineTo(points[2].x, points[2].y);

		path.close();
		// The triangle's base lies on the rectangle's edge, so both shapes, painted with the same
		// paint, fill as one outline.
		canvas.drawPath(path, p);
		// 画圆角矩形
		canvas.drawRoundRect(rectF, roundRadius, roundRadius, p);
	}

	/**
	 * Only redraws; the new value is clamped at the next measure pass, not here.
	 */
	public void setIndicatePosition(float indicate_position) {
		this.indicate_position = indicate_position;
		postInvalidate();
	}

	/**
	 * Pads the pointer side by indicate_height so children lay out inside the rectangle rather
	 * than over the pointer; any other orientation value leaves the padding as inflated.
	 */
	private void setPadding() {
		switch (orientation) {
		case 0:
			setPadding((int) indicate_height, 0, 0, 0);
			break;
		case 1:
			setPadding(0, (int) indicate_height, 0, 0);
			break;
		case 2:
			setPadding(0, 0, (int) indicate_height, 0);
			break;
		case 3:
			setPadding(0, 0, 0, (int) indicate_height);
			break;
		}
	}

	/**
	 * The rectangle leaves out the pointer strip on its side and is inset by strokeWidth on every
	 * edge. For example, orientation 1, size 200x100, pointer height 10 and stroke 2 give (2, 12,
	 * 198, 98).
	 */
	private RectF calculatePathRectF(float indicateHeight, float strokeWidth) {
		RectF rectF = new RectF();

		switch (orientation) {
		case 0:
			rectF.set(indicateHeight + strokeWidth, strokeWidth, sizeWidth
					- strokeWidth, sizeHeight - strokeWidth);
			break;
		case 1:
			rectF.set(strokeWidth, indicateHeight + strokeWidth, sizeWidth
					- strokeWidth, sizeHeight - strokeWidth);
			break;
		case 2:
			rectF.set(strokeWidth, strokeWidth, sizeWidth - indicateHeight
					- strokeWidth, sizeHeight - strokeWidth);
			break;
		case 3:
			rectF.set(strokeWidth, strokeWidth, sizeWidth - strokeWidth,
					sizeHeight - strokeWidth - indicateHeight);
			break;
		}

		return rectF;
	}

	/**
	 * Points 0 and 2 form the base on the rectangle's edge and point 1 is the tip at the outer
	 * edge. For example, orientation 1, position 20, width 16, height 10 and stroke 2 give (21,
	 * 12), (28, 2) and (35, 12).
	 */
	private Point[] calculatePathPoint(float indicatePosition,
			float indicateWidth, float indicateHeight, float roundRadius,
			float strokeWidth) {
		Point[] points = new Point[3];
		for (int i = 0; i < 3; i++) {
			points[i] = new Point();
		}

		switch (orientation) {
		case 0:
			points[0].x = indicateHeight + strokeWidth;
			points[0].y = indicatePosition + strokeWidth / 2;

			points[1].x = strokeWidth;
			points[1].y = indicatePosition + (indicateWidth) / 2;

			points[2].x = indicateHeight + strokeWidth;
			points[2].y = indicatePosition + (indicateWidth) - strokeWidth / 2;
			break;
		case 1:
			points[0].x = indicatePosition + strokeWidth / 2;
			points[0].y = indicateHeight + strokeWidth;

			points[1].x = indicatePosition + (indicateWidth) / 2;
			points[1].y = strokeWidth;

			points[2].x = indicatePosition + (indicateWidth) - strokeWidth / 2;
			points[2].y = indicateHeight + strokeWidth;
			break;
		case 2:
			points[0].x = sizeWidth - indicateHeight - strokeWidth;
			points[0].y = indicatePosition + strokeWidth / 2;

			points[1].x = sizeWidth - strokeWidth;
			points[1].y = indicatePosition + (indicateWidth) / 2;

			points[2].x = sizeWidth - indicateHeight - strokeWidth;
			points[2].y = indicatePosition + (indicateWidth) - strokeWidth / 2;
			break;
		case 3:
			points[0].x = indicatePosition + strokeWidth / 2;
			points[0].y = sizeHeight - indicateHeight - strokeWidth;

			points[1].x = indicatePosition + (indicateWidth) / 2;
			points[1].y = sizeHeight - strokeWidth;

			points[2].x = indicatePosition + (indicateWidth) - strokeWidth / 2;
			points[2].y = sizeHeight - indicateHeight - strokeWidth;
			break;
		}

		return points;
	}

	/**
	 * Keeps the pointer on its side, measured along the height for orientations 0 and 2 and along
	 * the width for 1 and 3. If it would reach the far end it moves back to size - width - radius;
	 * at or below 0 it moves to radius. For example, height 100, width 20, radius 5 and position
	 * 90 give 75.
	 */
	private void calculateIndicatePosition() {
		switch (orientation) {
		case 0:
		case 2:
			if (indicate_position + indicate_width >= sizeHeight) {
				indicate_position = sizeHeight - indicate_width - round_radius;
			} else if (indicate_position <= 0) {
				indicate_position = round_radius;
			}
			break;
		case 1:
		case 3:
			if (indicate_position + indicate_width >= sizeWidth) {
				indicate_position = sizeWidth - indicate_width - round_radius;
			} else if (indicate_position <= 0) {
				indicate_position = round_radius;
			}
			break;
		}
	}
}
