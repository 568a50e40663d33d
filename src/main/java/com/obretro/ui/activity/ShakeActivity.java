/*
 * Shake screen: each shake, or a tap on the shake text, plays a sound, animates the two halves of
 * the screen and requests shake points from the server. ShakePhone drives the sequence: it stops
 * the ShakeListener and restarts it through mHandler two seconds later, which matches the length
 * of the animation. The points request answers through a callback that maps the returned integer
 * to a message. onDestroy cancels the pending restart, releases the MediaPlayer and stops the
 * listener.
 */
package com.obretro.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obretro.R;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.DataHelper;
import com.obretro.core.helper.ShakeListener;
import com.obretro.utility.UiUtility;

public class ShakeActivity extends BaseActivity
{

	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private MediaPlayer mPlayer;
	private final Handler mHandler = new Handler();
	ShakeListener mShakeListener = null;// 定义重力感应类
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);// 得到上半边图片
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);// 得到下半边图片
		mPlayer = MediaPlayer.create(this, R.raw.shakesound);// 此处为装载音频资源
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				
			}
		});

		mShakeListener = new ShakeListener(this);// 为摇动手机的类赋予设计上下文的宿主
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener()
		{
			public void onShake()
			{// 当监听到用户摇动手机时触发内部类，

				ShakePhone();
			}
		});

	}
	
	/**
	 * 摇一摇
	 */
	void ShakePhone()
	{
		doShakeGetSorce();// 获取积分，再伸缩不同方向的上下图片来达到摇动的效果
		startAnim();
		mShakeListener.stop();// 摇动后停止重力监听感应，不然会多次执行
													// 注意，每次摇完要重新注册一下
													// 因为当再次特定条件下，要实现再次摇动后，
													// 我们还是要重新定义一下重力感应，“mShakeListener.start();”这个是来感应摇动的方法
		mPlayer.start();// 开始播放
		// The restart is posted on mHandler so that onDestroy can remove it; 2000 ms equals the
		// two back-to-back 1000 ms translations in startAnim.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{// 消息处理机制 延迟操作

				mShakeListener.start();// 这里要注册一下事件的监听器，注意上面调用了“mShakeListener.stop();”
										// 一定要记得停止，不然摇动后，可能会连续执行
			}
		}, 2000);
	}

	/**
	 * 动画实现方法最好注意看一下
	 * */
	public void startAnim()
	{// 动画效果一方是设置偏移量0到-0.2再变成-0.2到0;一方是正好上面动画的反过来，就是上面的－0.2到0.2的画面，伸缩下效果，有一种振动的视觉
		// Each panel gets two 1000 ms translations, the second delayed by 1000 ms so they run one
		// after the other; offsets are fractions of the panel's own height, so -0.2f on a 300 px
		// panel means 60 px upward.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.2f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.2f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		// The lower panel uses the mirrored signs, so at every moment the two halves move in
		// opposite directions.
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.2f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.2f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	

	}

	/**
	 * Plays only the animation, without the sound, the points request or the pause of the
	 * listener.
	 */
	public void linshi(View v)
	{
		startAnim();
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removing the pending restart keeps the listener from being started again after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		mPlayer.release();
		if(mShakeListener!=null)
			mShakeListener.stop();
	}
	
	
	
	private void doShakeGetSorce()
	{
		DataHelper.Instance(this).ShakeSorce(new AsynHelper.OnResultListener()
		{

			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception
			{
				// The result is an Integer: -2 shows shake_tomorrow, 0 shows
				// com_request_service_fail, and a positive value such as 5 is shown between the
				// shake_good and shake_score strings; any other negative value shows nothing.
				if (mParam.GetData() != null)
				{
					if((Integer)mParam.GetData() == -2)
					{
						UiUtility.showTextNoConfirm(ShakeActivity.this,
								getResources().getString(R.string.shake_tomorrow));
						
					}
					else if ((Integer)mParam.GetData() == 0)
					{
						UiUtility.showTextNoConfirm(ShakeActivity.this,
								getResources().getString(R.string.com_request_service_fail));
					}
					else if((Integer)mParam.GetData() > 0)
					{						
						UiUtility.showTextNoConfirm(ShakeActivity.this,
								getResources().getString(R.string.shake_good)
								+(Integer)mParam.GetData()
								+getResources().getString(R.string.shake_score));
					}
				}

			}
		});
	}

	/**
	 * Tapping txvShake runs the same ShakePhone sequence as a physical shake, even while the
	 * listener is paused.
	 */
	public void ToolButtonOnClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btnBack:
			finish();
			break;
		
		case R.id.txvShake:
			ShakePhone();
			break;
		
		}
	}
	
	
	
}
