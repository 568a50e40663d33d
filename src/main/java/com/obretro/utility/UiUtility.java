/*
 * Static helpers for the app's screens: a label for a numeric source flag, a modal dialog,
 * activity launches with optional extras, a short toast, emoticon images inside chat text, a grid
 * made of nested LinearLayouts, a version lookup and a view snapshot. The methods share no state
 * and act only on the views and context passed in. Both CreateGridView overloads work out the
 * column count, cell size and row count from the parent's width, then hand off to CreateViews,
 * which adds the rows to the parent and returns the empty cells for the caller to fill.
 */
package com.obretro.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.ui.widget.CustomDialog;
import com.obretro.ui.widget.FacePopWindow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class UiUtility {

    /**
    * 内容来源标识转换，直接将内容来源文字赋值
     * @param bgSource 来源标识: 1-Android, 2-iPhone, 3-WP, 0 及 11-15 为其他来源
     * @param moTvSource 显示来源文字的TextView
    */
    public static void SetSourcesByFlag(final int bgSource,TextView moTvSource) {
                // Flags 4 to 10, and any value below 0 or above 15, get the default label.
                switch (bgSource) {
                        case 0:
                        moTvSource.setText("示例站点");
                        break;
                        case 1:
                        moTvSource.setText("Android");
                        break;
                        case 2:
                        moTvSource.setText("iPhone");
                        break;
                        case 3:
                        moTvSource.setText("WP");
                        break;
                        case 11:
                        moTvSource.setText("样例甲应用");
                        break;
                        case 12:
                        moTvSource.setText("样例乙应用");
                        break;
                        case 13:
                        moTvSource.setText("样例丙应用");
                        break;
                        case 14:
                        moTvSource.setText("样例丁应用");
                        break;
                        case 15:
                        moTvSource.setText("样例戊应用");
                        break;
                        default:
                        moTvSource.setText("未知应用");
                        break;
                }
    }

    //region 自定义弹框

    
	/**
	 * 提示对话框
	 * 
	 * @param ctx
	 *            上下文内容
	 * @param msg
	 *            主要信息
	 * @param title
	 *            标题内容
	 * @param showCancleButton
	 *            是否显示取消按钮,True-显示，False-不显示
	 * @param ClickListener
	 *            按钮点击时需激发的事件, null 时仅关闭对话框
	 */
	public static void showAlertDialog(Context ctx, String msg, String title, boolean showCancleButton, DialogInterface.OnClickListener ClickListener) {
		showAlertDialog(ctx, "确定", "取消", msg, title, showCancleButton, ClickListener);
	}

	/**
	 * 提示对话框
	 * 
	 * @param ctx
	 *            上下文内容
	 * @param okText
	 *            自定义确定按钮内容
	 * @param CancelText
	 *            自定义取消按钮内容
	 * @param msg
	 *            主要信息
	 * @param title
	 *            标题内容
	 * @param showCancleButton
	 *            是否显示取消按钮,True-显示，False-不显示
	 * @param originClickListener
	 *            按钮点击时需激发的事件, null 时仅关闭对话框
	 */
	public static void showAlertDialog(final Context ctx, String okText, String CancelText, String msg, String title,
					boolean showCancleButton, android.content.DialogInterface.OnClickListener originClickListener) {
		try {
			CustomDialog.Builder builder = new CustomDialog.Builder(ctx);
			builder.setMessage(msg);
			builder.setTitle(title);
			// With no listener, each shown button only dismisses the dialog. With a listener, that
			// one listener is attached to both the positive button and, when shown, the negative
			// button.
			if (originClickListener == null) {
				builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else {
				builder.setPositiveButton(okText, originClickListener);
			}

			if (showCancleButton) {
				if (originClickListener == null) {
					builder.setNegativeButton(CancelText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else {
					builder.setNegativeButton(CancelText, originClickListener);
				}
			}

			CustomDialog dialog = builder.create();
			// Neither the back key nor an outside touch closes the dialog, so a button is the only
			// way to close it. Without showCancleButton, that is the positive button alone.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
		} catch (Exception ex) {
			// Any failure while building or showing the dialog is printed and swallowed, so the
			// caller gets neither a dialog nor an exception.
			ex.printStackTrace();
		}
	}
	
	//endregion
	
	public static void compatibilitySetOverScroll(View curView)
	{
		Method mView_SetOverScroll;
		try {
			// Looked up on every call. On a platform without the method, NoSuchMethodException is
			// ignored and the view is left unchanged.
			mView_SetOverScroll = View.class.getMethod("setOverScrollMode",new Class[]{int.class});
			  if(mView_SetOverScroll != null)
		        {
		          try {
			            mView_SetOverScroll.invoke(curView, View.OVER_SCROLL_NEVER);
		          } catch (InvocationTargetException ite) {
		            // An exception thrown by setOverScrollMode itself is rethrown unchecked with
		            // its original cause; an access failure is only printed.
		            throw new RuntimeException(ite.getCause()); 
		          } catch (IllegalAccessException ie) {
		            System.err.println("unexpected " + ie);
		          }
		        }
		} catch (NoSuchMethodException e) {
			
		}

	}
	
	public static String  GetAppVersion(Context	mContext){
		String version;
		PackageManager packageManager=mContext.getPackageManager();
		try {
			// Reads the version of this fixed package name, not of mContext's own package. If that
			// package is not installed, the result is null.
			PackageInfo pi=packageManager.getPackageInfo("com.obretro", 0);
			version=pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version=null;
		}
		return version;
	}
	
	public static void  GoViewImageDetail(Activity curActivity,String Low,String High,String kind,String id,boolean bDontSubSorce,boolean bShowSaveBtn){
	}
	
	public static void  GoViewImageDetail(Activity curActivity,String Low,String High,String kind,String id,boolean bDontSubSorce){ 
		GoViewImageDetail( curActivity, Low, High, kind, id, bDontSubSorce, true);
	}
	
	/**
	 * 普通Activity跳转
	 * @param curActivity
	 * 			当前的Activity
	 * @param cls
	 * 			要跳转到的Activity类
	 */
	public static void GoActivity(Context curActivity,Class<?> cls){
		GoActivity(curActivity,  cls, null);
	}

	/**
	 * 普通Activity跳转
	 * @param curActivity
	 * 			当前的Activity
	 * @param cls
	 * 			要跳转到的Activity类
	 * @param mBundle
	 * 			待传递参数
	 */
	public static void GoActivity(Context curActivity,Class<?> cls,Bundle mBundle){
		Intent intent=new Intent(curActivity,cls);
		if(mBundle!=null)
		   intent.putExtras(mBundle);
		curActivity.startActivity(intent);
	}


	/**Activity跳转
	 * @param curActivity 
	 * 			当前Activity
	 * @param cls 
	 * 			跳转到的Activity类
	 * @param mBundle 
	 * 			待传递的参数
	 * @param flag
	 * 			启动的Activity标志
	 */
	public static void GoActivityForResult(Activity curActivity,Class<?> cls,Bundle mBundle,int flag){
		Intent intent=new Intent(curActivity,cls);
		if(mBundle!=null)
			   intent.putExtras(mBundle);
		// flag is used as the request code, which comes back to curActivity's onActivityResult.
		curActivity.startActivityForResult(intent, flag);
	}

	/**Activity跳转
	 * @param curActivity 
	 * 			当前Activity
	 * @param cls 
	 * 			跳转到的Activity类
	 * @param flag
	 * 			启动的Activity标志
	 */
	public static void GoActivityForResult(Activity curActivity,Class<?> cls,int flag){
		UiUtility.GoActivityForResult(curActivity,cls,null,flag);
	}
	

	/**
	 * 仅用来显示Toast不需用户确认的信息,<br>
	 * 当前采用SuperToast显示。<br>
	 * @param context
	 * 			  上下文
	 * @param txt
	 * 			  待显示的内容
	 */
	public static void showTextNoConfirm(Context context, CharSequence txt) {
		// 2000 is the display time in milliseconds.
		SuperToast suToast = SuperToast.create(context, txt, 2000);
		suToast.show();
	}
	
	/**
	 * 解析聊天文本中的自定义表情图片 
	 * @param ctx 上下文
	 * @param txv 显示结果的TextView
	 * @param Content 文本内容
	 */
	@SuppressWarnings("deprecation")
	public static void ProcessTextFace(Context ctx,TextView txv,String Content) {
		// Null or empty content leaves the TextView's current text as it was.
		if(Content!=null&&Content.length()>0)
		{
			SpannableString spannableString = new SpannableString(Content);
			// Index i of faceList maps to the drawable face_(i+1), so the first entry (i = 0) uses
			// face_1. Every occurrence of each face text gets a span, and each search restarts at
			// the end of the previous match.
			for (int i = 0; i < FacePopWindow.faceList.length; i++) {
				String faceText = FacePopWindow.faceList[i];
				int nSearchStartIndex = 0;
				int position = Content.indexOf(faceText);
				while (position >= 0) {
					int end = position + faceText.length();
					String faceFile = String.format("face_%d", i + 1);
					// 通过上面匹配得到的字符串来生成图片资源id
					int imgid = ctx.getResources().getIdentifier(faceFile,"drawable", ctx.getPackageName());

					Drawable drawable=ctx.getResources().getDrawable(imgid);
					// The image is drawn at half its intrinsic size, rounded: a 45 by 45 image
					// becomes 23 by 23, since 22.5 rounds up.
					drawable.setBounds(0, 0,Math.round(drawable.getIntrinsicWidth() / 2.0f),Math.round(drawable.getIntrinsicHeight() / 2.0f));
					// 创建一个 ImageSpan ,并且设置图片排列方式
					ImageSpan imageSpan = new ImageSpan(drawable,DynamicDrawableSpan.ALIGN_BOTTOM);

					// The span covers exactly the matched face text, so the image takes the place
					// of those characters on screen while the string still holds them.
					spannableString.setSpan(imageSpan, position, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					nSearchStartIndex = end;
					position = Content.indexOf(faceText,nSearchStartIndex);
				}
			}
			txv.setText(spannableString);
		}
	}
	
	
	/**
	 * 利用LinearLayout实现 Grid效果。<br>
	 * 适用于每个子View的宽和高均已经在布局文件中设定<br>
	 * 
	 * @param mContext
	 *            上下文对象
	 * @param dataSize
	 *            子View个数
	 * @param Spacing
	 *            间距
	 * @param itemW
	 *            单个子View宽度
	 * @param itemH
	 *            单个子View高度
	 * @param parent
	 *            父View
	 * @return 子View的集合
	 */
	public static ArrayList<LinearLayout> CreateGridView(Context mContext, int dataSize, int Spacing, int itemW, int itemH, ViewGroup parent) {
		
		// The parent must already be laid out, and col must come out at least 1 for the divisions
		// below. Example: width 720, itemW 100 and Spacing 20 give col = 720 / 120 = 6; dataSize
		// 14 then gives lineNum = 2 + 1 = 3, and the last row holds 2 cells.
		int col = (int) (parent.getWidth() / (itemW + Spacing));
		int lineNum = dataSize / col + (dataSize % col > 0 ? 1 : 0);

		return (ArrayList<LinearLayout>) CreateViews(mContext, dataSize, itemW, itemH, col, lineNum, Spacing, parent);
	}

	/**
	 * 根据指定参数，完成布局的创建。<br>
	 * 使用者无需关注内部操作，其参数均由<br>
	 * 上述函数生成
	 * @param mContext		上下文对象
	 * @param dataSize		子View个数
	 * @param itemW 		单个子View宽度
	 * @param itemH			单个子View高度
	 * @param col			每行个数
	 * @param lineNum		行数
	 * @param Spacing		间距
	 * @param parent		父视图
	 * @return	子View的集合
	 */
	public static ArrayList<LinearLayout> CreateViews(Context mContext, int dataSize, int itemW, int itemH, int col, int lineNum, int Spacing, ViewGroup parent) {
		ArrayList<LinearLayout> ViewLists = new ArrayList<LinearLayout>();

		// Each row is added to parent as soon as it is made, so calling this twice on the same
		// parent appends a second grid. A lineNum of 0 returns an empty list and adds nothing.
		for (int i = 0; i < lineNum; i++) {
			LinearLayout lineLayout = new LinearLayout(mContext);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams LineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lineLayout.setLayoutParams(LineParam);
			parent.addView(lineLayout);

			for (int j = 0; j < col; j++) {
				// Ends the last row once dataSize cells exist, which can leave that row short. The
				// returned list is in row-major order, with the cell at index col * i + j.
				if (col * i + j >= dataSize)
					break;

				LinearLayout cellLayout = new LinearLayout(mContext);
				cellLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams cellParam = new LinearLayout.LayoutParams(itemW, itemH);
				// Every cell gets Spacing on its left and top and nothing on its right. Only the
				// last row adds Spacing below, so the bottom gap matches the top one.
				cellParam.setMargins(Spacing, Spacing, 0, i == lineNum - 1 ? Spacing : 0);
				cellLayout.setLayoutParams(cellParam);
				cellLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				ViewLists.add(cellLayout);
				lineLayout.addView(cellLayout);
			}
		}

		return ViewLists;
	}

	/**
	 * 利用LinearLayout实现 Grid效果。<br>
	 * 适用于每个子View的宽度均分剩余空间，且高度根据宽/高比调节
	 * 
	 * @param mContext
	 *            上下文对象
	 * @param dataSize
	 *            子View个数
	 * @param col
	 *            每行子View的个数
	 * @param Spacing
	 *            间距
	 * @param whRaduis
	 *            子View宽:高的比例
	 * @param parent
	 *            父View
	 * @return 子View的集合
	 */
	public static ArrayList<LinearLayout> CreateGridView(Context mContext, int dataSize, int col, int Spacing, float whRaduis, ViewGroup parent) {

		// Reserves Spacing before each cell plus one after the last, then splits the rest evenly
		// and drops any remainder. Example: width 720, col 4 and Spacing 16 give itemW = (720 -
		// 80) / 4 = 160; whRaduis 1.5 then gives itemH = 106, truncated from 106.67.
		int itemW = (parent.getWidth() - (col + 1) * Spacing) / col;
		int lineNum = dataSize / col + (dataSize % col > 0 ? 1 : 0);
		int itemH = (int) (itemW / whRaduis);
		return (ArrayList<LinearLayout>) CreateViews(mContext, dataSize,itemW, itemH, col, lineNum, Spacing, parent);
	}
	
	/**
	 * 获取传入的View的快照
	 * @param vw : 待镜像的View
	 * @return : 获取到的Bitmap
	 */
	public static Bitmap GetSnopShotFromView(View vw){
		  // Uses the measured size, so the view must have been measured with nonzero width and
		  // height, which createBitmap requires. RGB_565 has no alpha channel, so the snapshot
		  // does not keep transparency.
		  Bitmap b = Bitmap.createBitmap(vw.getMeasuredWidth(),vw.getMeasuredHeight(), Bitmap.Config.RGB_565);
		  Canvas cs = new Canvas(b);
		  vw.draw(cs);

		  return b;
	}
}
