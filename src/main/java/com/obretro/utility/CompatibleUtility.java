/*
 * Calls Android methods through reflection so the code also runs on platform levels where some of
 * them do not exist. The static block looks each method up once into a static field, and leaves
 * that field null when the lookup fails. Every wrapper checks its field and falls back when the
 * field is null or the call throws: 0 for coordinates, 1 for the pointer count, and nothing for
 * the void calls. The scroll wrapper also defers its work to the list's message queue.
 */
package com.obretro.utility;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import java.lang.reflect.Method;

public class CompatibleUtility {
	 private static Method getX, getY, setZOrderOnTop, getPointerCount,
			 overridePendingTransition, smoothScrollToPositionFromTop;
	
	 static {
		// Each lookup has its own try, so one missing method leaves the other fields set.
		try {
			getX = MotionEvent.class.getMethod("getX", new Class[] { int.class });
		} catch (NoSuchMethodException e) {
		}
		try {
			getY = MotionEvent.class.getMethod("getY", new Class[] { int.class });
		} catch (NoSuchMethodException e) {
		}
		try {
			setZOrderOnTop = SurfaceView.class.getMethod("setZOrderOnTop", new Class[] { boolean.class });
		} catch (NoSuchMethodException e) {
		}
		try {
			getPointerCount = MotionEvent.class.getMethod("getPointerCount");
		} catch (NoSuchMethodException e) {
		}
		try {
			overridePendingTransition = Activity.class.getMethod("overridePendingTransition", new Class[] { int.class, int.class });
		} catch (NoSuchMethodException e) {
		}
		try {
			smoothScrollToPositionFromTop = AbsListView.class.getMethod("smoothScrollToPositionFromTop", new Class[] { int.class, int.class });
		} catch (NoSuchMethodException e) {
		}
	}
	 
	 public static float getX(final MotionEvent event, final int pointerIndex) {
	  float flt = 0.0f;
	  if (getX != null) {
	   try {
	      // invoke returns a boxed Float, which is unboxed here. Any failure leaves flt at 0.0f,
	      // including an out-of-range pointerIndex, which arrives wrapped in an
	      // InvocationTargetException.
	      flt = (Float) getX.invoke(event, pointerIndex);
	  } catch (Exception e) {
	  }
	  }
	  return flt;
	 }
	 
	 public static float getY(final MotionEvent event, final int pointerIndex) {
	  float flt = 0.0f;
	  if (getY != null) {
	   try {
	    flt = (Float) getY.invoke(event, pointerIndex);
	  } catch (Exception e) {
	  }
	  }
	  return flt;
	 }
	 
	 public static void setZOrderOnTop(final SurfaceView view, final boolean bTop) {
	  if (setZOrderOnTop != null) {
	   try {
	    setZOrderOnTop.invoke(view, bTop);
	  } catch (Exception e) {
	  }
	  }
	 }
	 
	 public static int getPointerCount(final MotionEvent evt){
		 // Defaults to 1 because a MotionEvent always carries at least one pointer, so
		 // single-touch handling keeps working when the method is absent.
		 int points = 1;
		 if (getPointerCount != null) {
			 try {
				 points = (Integer) getPointerCount.invoke(evt);
			 } catch (Exception e) {
			 }
		 }
		 return points;
	 }
	 
	 public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		 if (overridePendingTransition != null) {
			 try {
				 overridePendingTransition.invoke(activity, enterAnim, exitAnim);
			 } catch (Exception e) {
			 }
		 }
	 }
	 
	 public static void smoothScrollToPositionFromTop(final AbsListView listView, final int pos, final int topOffset){
		 // The caller returns at once, and the scroll runs 500 ms later on the thread that handles
		 // the list's messages.
		 listView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				 if (smoothScrollToPositionFromTop != null) {
					 try {
						 smoothScrollToPositionFromTop.invoke(listView, pos, topOffset);
					 } catch (Exception e) {
					 }
				 } else {
					 // When smoothScrollToPositionFromTop is unavailable, a ListView jumps to pos
					 // with a top offset of 0, ignoring topOffset. A GridView jumps to pos.
					 // Other AbsListView types are left unchanged.
					 if (listView instanceof ListView)
						 ((ListView) listView).setSelectionFromTop(pos, 0);
					 else if (listView instanceof GridView)
						 ((GridView) listView).setSelection(pos);
				 }
			}
			}, 500);
	 }
}
