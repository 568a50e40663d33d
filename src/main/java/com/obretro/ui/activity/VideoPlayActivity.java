/*
 * Plays one on-demand video in a player view, taking its address and a rotation flag from the
 * launching intent. onCreate resolves the address against AppConfig.VIDEO_BASE_URL, and
 * setupPlayer then configures the player and attaches the listeners. Playback starts in onResume
 * and pauses in onPause. onDestroy stops playback and the DNS cache service that setupPlayer
 * started. On a player error the listener shows a toast and either retries once or closes the
 * screen; completion also closes it, and every message goes through showToast, which shares the
 * single toast field.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obretro.R;
import com.obretro.AppConfig;
import com.obretro.ui.widget.VideoController;
import com.obretro.utility.DateUtils;
import com.obretro.utility.LogUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLNetworkManager;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.net.UnknownHostException;

/**
 * 视频播放界面
 */
public class VideoPlayActivity extends BaseActivity {

    private final static String TAG = "VideoPlayActivity";
    private PLVideoTextureView videoView;
    private String videoPath = "";
    /**
     * Number of replays done after an error; errorListener replays only while this is below 1 and
     * never resets it, so the second error closes the screen.
     */
    private int retryCount = 0;
    /**
     * Read from the mRoute extra; when true, setupPlayer turns the picture by 270 degrees.
     */
    private boolean useRoute = false;  //是否需要旋转播放
    /**
     * Last toast shown, kept so showToast can cancel it before showing the next message.
     */
    private Toast toast = null;


    /**
     * Only logs the info code and its extra value; returning false leaves the event unhandled
     * here.
     */
    private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            LogUtil.debug(TAG, "onInfo: " + what + ", " + extra);
            return false;
        }
    };



    // 播放错误或者可恢复的错误提示
    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            LogUtil.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                    showToast("无效的地址 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_404_NOT_FOUND:
                    showToast("未找到资源 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED:
                    showToast("连接被拒绝 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT:
                    showToast("连接超时 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST:
                    showToast("空的列表 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED:
                    showToast("连接已断开 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                    showToast("网络错误!");
                    break;
                default:
                    showToast("未知错误 !");
                    break;
            }

            // 网络可用且尚未重试过则重新播放一次,否则关闭当前界面
            if (DateUtils.isNetworkAvailable(VideoPlayActivity.this) && retryCount < 1) {
                videoView.setVideoPath(videoPath);
                videoView.start();
                retryCount++;
            } else {
                finish();
            }



            // Reports the error as handled here, whether the path was reloaded or the screen was
            // closed.
            return true;
        }
    };

    // 播放完成通知
    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            showToast("播放结束!");
            // Closes the screen right after the toast; the toast is tied to the application's
            // display, so it can outlive the closing activity.
            finish();
        }
    };


    //缓冲进度
    private PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {

        }
    };

    //拖动进度
    private PLMediaPlayer.OnSeekCompleteListener seekListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
            LogUtil.debug(TAG, "onSeekComplete !");
        }
    };

    //视频分辨率变化
    private PLMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width , int height) {
            LogUtil.debug(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };

    protected boolean isTitleBarHidden() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Callers must set this extra, since a null value would fail at the startsWith check
        // below; both factory methods set it.
        videoPath = getIntent().getStringExtra("mVideoPath");
        useRoute = getIntent().getBooleanExtra("mRoute", false);
        // A path that does not start with "http" is taken as relative, e.g. "a/b.mp4" becomes
        // VIDEO_BASE_URL + "a/b.mp4". The test is a prefix check.
        if (!videoPath.startsWith("http")) {
            videoPath = AppConfig.VIDEO_BASE_URL + videoPath;
        }
        // initView must run before setupPlayer, which uses videoView throughout.
        initView();
        setupPlayer();

    }

    /**
     * Builds an intent carrying both extras that onCreate reads; newIntent below omits mRoute,
     * which onCreate then reads as false.
     */
    public static Intent newIntentWithRoute(Context c, final String videoPath, final boolean useRoute){
        Intent intent = new Intent(c, VideoPlayActivity.class);
        intent.putExtra("mVideoPath", videoPath);
        intent.putExtra("mRoute", useRoute);
        return intent;
    }


    public static Intent newIntent(Context c, final String videoPath){
        Intent intent = new Intent(c, VideoPlayActivity.class);
        intent.putExtra("mVideoPath", videoPath);
        return intent;

    }

    private void initView() {
        videoView = (PLVideoTextureView) findViewById(R.id.VideoView);
    }

    private void setupPlayer() {
        AVOptions options = new AVOptions();

        // 如果是点播设置为 0 , 直播设置为 1
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, 0);
        // The decoder choice comes from an optional mediaCodec extra and is 0 when it is absent;
        // neither factory method sets it.
        options.setInteger(AVOptions.KEY_MEDIACODEC, getIntent().getIntExtra("mediaCodec", 0));
        // With start-on-prepared off, playback begins only through explicit start() calls, such as
        // the one in onResume.
        options.setInteger(AVOptions.KEY_START_ON_PREPARED, 0);
        videoView.setAVOptions(options);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(sizeChangedListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnSeekCompleteListener(seekListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setVideoPath(videoPath);

        // If the DNS cache service fails to start, the error is only printed and the rest of the
        // setup still runs.
        try {
            // 初始化 DNS Manager
            PLNetworkManager.getInstance().startDnsCacheService(this);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }

        // The controller is built with both boolean options off and then attached to the player
        // view.
        VideoController controller = new VideoController(this, false, false);
        videoView.setMediaController(controller);
        View loadingView = findViewById(R.id.LoadingView);
        videoView.setBufferingIndicator(loadingView);

        if (useRoute) {
            videoView.setDisplayOrientation(270);  //旋转画面
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts playback each time the screen comes to the front, including the first time after
        // onCreate has set the path.
        videoView.start();
    }

    @Override
    protected void onPause() {
        // Pauses before the superclass call so the video stops as soon as the screen leaves the
        // front.
        videoView.pause();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        LogUtil.debug(TAG, " EduLivePlayActivity onDestroy ");
        // Stops the DNS cache service that setupPlayer started, then ends playback.
        PLNetworkManager.getInstance().stopDnsCacheService(this);
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Posts to the UI thread so player callbacks can call it. Cancelling the previous toast lets a
     * new message replace the old one at once instead of waiting for it to finish.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }

                toast = Toast.makeText(VideoPlayActivity.this, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }


}
