/*
 * Draws the given image with a colored wave filling it, animated over time. Each draw builds a
 * sine-shaped path whose height tapers to zero at both edges, draws the bitmap into an offscreen
 * layer, then fills the path with SRC_ATOP so color lands only on the image's pixels. start()
 * launches a Timer whose task posts a message every 20 ms; the handler shifts the phase and
 * requests a redraw, so the wave scrolls while offsetY slides it upward and wraps. onSizeChanged
 * supplies width, waveCenter and destRect, which drawing relies on.
 */
package com.handmark.pulltorefresh.library.extras.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在图片上用波浪形状的颜色填充做加载动画
 */
public class WaveRefreshView extends View { 
	private Bitmap bitmap;
	private BitmapDrawable originalImage;
	private float frequency;
	private float phase;
	/**
	 * Radians added to phase on each timer tick; the negative sign sets which way the wave
	 * travels.
	 */
	private float phaseStep=-0.25f;
	/**
	 * Horizontal spacing, in pixels, between sampled wave points.
	 */
	private float step=1f;
	private float amplitude;
	private float halfWidth;
	private int ultimateColor;
	private float width;
	private Rect srcRect, destRect;

	private Paint paint;
	private PorterDuffXfermode xfermode;
	private Matrix matrix;
	private int bitmapWidth;
	private int bitmapHeight;
	private float waveCenter;
	private boolean stopped;
	private Timer timer;
	private RefreshTask task;
	private float offsetY;
	/**
	 * In dp; converted to pixels wherever offsetY is reset.
	 */
	private final float initialOffset=20;

	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the handler's thread, so drawing state only changes there; amplitude keeps
			// 4px under waveCenter, e.g. height 100 gives waveCenter 40 and amplitude 36.
			phase+=phaseStep;
			halfWidth=width/2f;
			amplitude=waveCenter-4;
			// Messages still queued after stop() advance the phase but no longer redraw.
			if (!stopped) {
				invalidate();
			}
		}
	};
	public WaveRefreshView(Context context) {
		this(context, null);
	}

	public WaveRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	} 

	public WaveRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveRefreshView);
		frequency = ta.getFloat(R.styleable.WaveRefreshView_frequency, 1.0f);
		ultimateColor = ta.getInt(R.styleable.WaveRefreshView_ultimateColor, getResources().getColor(R.color.red_loading));
		// init() reads this bitmap at once, so the attribute must name a bitmap drawable.
		originalImage = (BitmapDrawable) ta.getDrawable(R.styleable.WaveRefreshView_originalImage);
		ta.recycle();
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int widthSize;
		int heightSize;

		// Padding is added even to an exact size; otherwise the bitmap size is used, e.g. a 200px
		// bitmap with 10px side padding gives 220, capped to 180 under AT_MOST 180.
		if (widthMode == MeasureSpec.EXACTLY) {
			widthSize = width + getPaddingLeft() + getPaddingRight();

		} else {
			widthSize = bitmapWidth + getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST) {
				widthSize = Math.min(widthSize, width);
			}
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			heightSize = height + getPaddingTop() + getPaddingBottom();
		} else {
			heightSize = bitmapHeight + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				heightSize = Math.min(heightSize, height);
			}
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	private void init() {
		initPaint();
		initBitmap();
		// SRC_ATOP keeps the bitmap's alpha and tints only where the bitmap already has pixels.
		xfermode=new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
		matrix=new Matrix();
		offsetY=initialOffset*getContext().getResources().getDisplayMetrics().density;
	}

	private void initBitmap() {
		bitmap=originalImage.getBitmap();
		bitmapWidth=bitmap.getWidth();
		bitmapHeight=bitmap.getHeight();
		srcRect=new Rect(0,0,bitmapWidth,bitmapHeight);
	}

	private void initPaint() {
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setColor(ultimateColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width=getWidth();
		// Both the wave baseline and the bottom of the fill are derived from this 40%-of-height
		// value.
		waveCenter=(float)(getHeight()*0.4);
		destRect=new Rect(0,0,(int)width,getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Path path=new Path();
		float endX=0;
		// Bound of width+step lets the last sample fall on the right edge.
		for (float x = 0; x <width+step; x+=step) {
			// Parabola envelope: 0 at x=0 and x=width, 1 at the center; with width 200, x=50 gives
			// 0.75.
			double norm =-Math.pow(x / halfWidth - 1, 2) + 1;
			// Baseline sits at half of waveCenter; one wavelength is 29dp divided by frequency.
			float y=(float)(waveCenter*0.5+amplitude*norm*Math.sin(Math.PI*2*(x/(29*getContext().getResources().getDisplayMetrics().density))*frequency+phase));
			if (x==0) {
				path.moveTo(x,y);
			}else{
				path.lineTo(x,y);
			}
			endX=x;
		}
		// Closes the region below the wave so the whole area under the curve is filled.
		float newY=waveCenter+35*getContext().getResources().getDisplayMetrics().density;
		path.lineTo(endX, newY);
		path.lineTo(0, newY);
		path.lineTo(0,5);
		// The offscreen layer makes SRC_ATOP composite against the bitmap alone, not what lies
		// behind the view.
		int layerId= canvas.saveLayer(0,0,bitmapWidth,bitmapHeight, paint, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(bitmap, srcRect, destRect, paint);
		paint.setXfermode(xfermode);
		// Rises 0.3px per draw; at density 2 it travels from 40 to -25 in about 217 draws before
		// wrapping.
		offsetY-=0.3;
		if (offsetY<=-25) {
			offsetY=initialOffset*getContext().getResources().getDisplayMetrics().density;
		}
		matrix.setTranslate(0, offsetY);
		path.transform(matrix);        //做位移操作
		//每次涂抹线条的时候PaintFlagsDrawFilter
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		//绘制要涂抹的path
		canvas.drawPath(path, paint);
		// Cleared so the next frame's bitmap draw uses normal blending.
		paint.setXfermode(null);
		canvas.restoreToCount(layerId);
	}


	public void start(){
		stopped=false;
		offsetY=initialOffset*getContext().getResources().getDisplayMetrics().density;
		invalidate();
		// Because startTimer() builds a timer only when none exists, repeated start() calls keep a
		// single timer.
		startTimer();
	}
	public void stop(){
		offsetY=initialOffset*getContext().getResources().getDisplayMetrics().density;
		invalidate();
		stopped=true;
		stopTimer();
	}


	private void startTimer() {
		// A cancelled TimerTask cannot be scheduled again, which is why stopTimer() nulls both and
		// a fresh task is made here.
		if(task==null)task=new RefreshTask(handler);
		if(timer==null) {
			timer = new Timer();
			timer.schedule(task, 0, 20);
		}
	}

	private void stopTimer(){
		if(timer!=null) {
			timer.cancel();
			timer=null;
		}
		if(task!=null){
			task.cancel();
			task=null;
		}
	}

	public void setUltimateColor(int ultimateColor) {
		this.ultimateColor = ultimateColor;
		if(paint==null)initPaint();
		paint.setColor(this.ultimateColor);
	}
	public void setOriginalImage(BitmapDrawable originalImage) {
		this.originalImage = originalImage;
		// Recomputes size and source rect, but requests neither layout nor redraw.
		initBitmap();
	}

	/**
	 * Static nested class, so its only reference is the handler; run() executes on the Timer
	 * thread and merely posts a message.
	 */
	static class RefreshTask extends TimerTask{
		Handler handler;

		public RefreshTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage());
		}
	}
}
