/*
 * Shows a user's QR code and lets it be shared. When the caller passes UserMainFragment's class
 * name, the code comes from the server: GetTempQrCode is requested for the logged-in uid and the
 * returned url is loaded into the WebView. For any other caller, a QR code for a fixed web address
 * plus the user's id is encoded to a JPEG on a worker thread. That image is shown in the ImageView
 * once written, and the title and tips switch to the web-code strings. The share button passes the
 * user and the image frame to shareUser.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.UserInfo;
import com.obretro.network.ApiClient;
import com.obretro.ui.fragment.UserMainFragment;
import com.joooonho.SelectableRoundedImageView;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.QrCodeEncoder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeActivity extends BaseShareActivity implements View.OnClickListener {
    /**
     * Intent keys for the serialized UserInfo and the caller's class name; createIntent sets both
     * only when userInfo is non-null.
     */
    private static final String userDataKey = "user_data";
    private static String userFromKey = "s_user_from";
    /**
     * Base of the address encoded in the locally made QR code; the user id is appended directly,
     * with no separator.
     */
    private final String qrUrlBase = "http://my.app.example/app/index.html#detail/";
    private WebView webView;
    private ImageView qrImageView;
    private SelectableRoundedImageView headerLogo;
    private FrameLayout imageFrame;
    private TextView titleView;
    private TextView tipsView;
    private TextView headerNameView;

    private UserInfo userInfo;
    private String fromClassName;

    public static Intent createIntent(Context context, UserInfo userInfo, String from) {
        Intent intent = new Intent();
        intent.setClass(context, QrCodeActivity.class);
        if (userInfo != null) {
            intent.putExtra(userDataKey, userInfo);
            intent.putExtra(userFromKey, from);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initData();
        loadQrCode();
    }

    @Override
    protected void initViews() {
        Button backBtn = (Button) findViewById(R.id.mQrCodeBack);
        ImageButton shareBtn = (ImageButton) findViewById(R.id.mQrCodeShare);
        imageFrame = (FrameLayout) findViewById(R.id.mQrCodeImgFrame);
        webView = (WebView) findViewById(R.id.mQrCodeWeb);
        qrImageView = (ImageView) findViewById(R.id.mQrCodeImage);
        headerLogo = (SelectableRoundedImageView) findViewById(R.id.mQrCodeHeaderLogo);
        headerNameView = (TextView) findViewById(R.id.mQrCodeHeaderName);
        titleView = (TextView) findViewById(R.id.mQrCodeTitle);
        tipsView = (TextView) findViewById(R.id.mQrCodeTips);

        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient());
        // Links followed inside the page load in this same WebView; returning true keeps the
        // system from handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

        });
    }

    private void initData() {
        userInfo = (getIntent().getExtras() == null ? null : (UserInfo) getIntent().getExtras().getSerializable(userDataKey));
        fromClassName = getIntent().getStringExtra(QrCodeActivity.userFromKey);

        // Any caller other than UserMainFragment, including a null one, gets the web-code title
        // and tips; for UserMainFragment these texts are left as they are.
        if (!UserMainFragment.class.getName().equals(fromClassName)) {
            tipsView.setText(getString(R.string.codescan_scan_h5_code));
            titleView.setText(getString(R.string.codescan_scan_h5_title));
        }
        headerNameView.setText(userInfo.getName());
        ImageLoader.load(this, headerLogo, userInfo.getLogo());
    }

    private void loadQrCode() {
        // Uses the same test as initData, so the texts and the source of the code always match.
        if (UserMainFragment.class.getName().equals(fromClassName)) {
            ApiClient.getInstance().request(true, "/api/redbobo/GetTempQrCode",
                    "uid=" + AppConfig.getInstance().uid,
                    new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(JSONObject response, int errCode, String errMessage) {
                            switch (errCode) {
                                // On code 1 the url is read from the response's data object; a
                                // JSON error is only logged and the WebView stays empty.
                                case 1:
                                    try {
                                        JSONObject content = response.getJSONObject(ApiClient.KEY_DATA);
                                        webView.loadUrl(content.optString("url"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

        } else {
            // The file name carries the current time in milliseconds, so each load writes a new
            // file instead of reusing an earlier one.
            final String qrPath = getStorageDir(getContext())
                    + File.separator
                    + "qr_"
                    + System.currentTimeMillis()
                    + ".jpg";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The code is 250 density-independent pixels square; at a display density of
                    // 3.0 that is 750 by 750 pixels.
                    int size = (int) (250 * getResources().getDisplayMetrics().density);
                    boolean r = QrCodeEncoder.encodeToFile(
                            qrUrlBase + userInfo.getId(),
                            size,
                            size, qrPath);
                    // The view may only be updated on the UI thread, so the finished file is read
                    // back and set there, after the worker has written it.
                    if (r) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrImageView.setImageBitmap(BitmapFactory.decodeFile(qrPath));
                            }
                        });

                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mQrCodeBack:
                finish();
                break;

            case R.id.mQrCodeShare:
                // The whole frame is passed rather than the ImageView alone, so shareUser receives
                // whatever the frame holds.
                shareUser(userInfo, imageFrame);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Prefers the app's own directory on external storage when the storage is mounted and the
     * directory is available, and otherwise falls back to the internal files directory.
     */
    private String getStorageDir(Context context) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File mediaDir = context.getExternalFilesDir(null);
            if (mediaDir != null) {
                return mediaDir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
