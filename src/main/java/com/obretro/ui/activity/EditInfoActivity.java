/*
 * Lets the user view and edit their profile, starting from a UserInfo passed in the intent under
 * "user" and copied into the injected views by initView. Single-field edits and expertise open
 * child screens, and their results come back in onActivityResult. That method then reloads the
 * profile from the server and redraws the views. City and price are picked in dialogs and saved at
 * once through updateInfo, which sends every field as currently shown. The two photo files of a
 * new logo are uploaded on a background thread, and the returned URLs are then sent to the server
 * from the UI thread.
 */
package com.obretro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.BitmapUtils;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.selCityDialog;
import com.obretro.ui.widget.selPriceDialog;
import com.obretro.utility.UiUtility;
import com.joooonho.SelectableRoundedImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.FileInputStream;

import org.json.JSONObject;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.PrefsUtil;

public class EditInfoActivity extends TakePictureBaseActivity {

    @ViewInject(R.id.txvName)
    TextView TxvName;

    @ViewInject(R.id.edtNickName)
    TextView edtNickName;

    @ViewInject(R.id.edtSalon)
    TextView edtSalon;

    @ViewInject(R.id.edtSalonAddress)
    TextView edtSalonAddress;

    @ViewInject(R.id.edtCity)
    TextView edtCity;

    @ViewInject(R.id.edtExprise)
    TextView edtExprise;

    @ViewInject(R.id.edtResume)
    TextView edtResume;

    UserInfo mCurUser;

    @ViewInject(R.id.imvLogo)
    SelectableRoundedImageView imvLogo;

    @ViewInject(R.id.edtPrice)
    TextView edtPrice;

    @ViewInject(R.id.edtPhone)
    TextView edtPhone;

    @ViewInject(R.id.mEditInfoSign)
    TextView mEditInfoSign;

    private String mSelectCity;
    private String mSelectDetailCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edituserinfo);
        ViewUtils.inject(this);
        // The extras must hold a serializable UserInfo under "user". Every later method reads
        // mCurUser, so initView runs only after it is set.
        mCurUser = (UserInfo) getIntent().getExtras().getSerializable("user");
        initView();
    }

    private void initView() {
        TxvName.setText(mCurUser.getName());
        BitmapUtils.display(imvLogo, mCurUser.getLogo(), R.drawable.default_headpic);
        edtNickName.setText(mCurUser.getName());
        mEditInfoSign.setText(mCurUser.getMysign());
        edtSalon.setText(mCurUser.getBname());
        edtSalonAddress.setText(mCurUser.getAddress());
        // The city line shows the detail city saved in Cfgman when one is set, otherwise the
        // profile's district name.
        edtCity.setText(Cfgman.Instance(this).detailCity == "" ? mCurUser.getDidname() : Cfgman.Instance(this).detailCity);
        // Index 1 holds getDid and index 2 holds getDid2. These are the same slots of SelCityID
        // that the city dialog sends to updateInfo as city and did; index 0 is left empty.
        edtCity.setTag(new String[]{"", String.valueOf(mCurUser.getDid()), mCurUser.getDid2()});
        // the stored expertise starts with a separator character that is not shown
        edtExprise.setText(((mCurUser.getExpertise() == null) || ("".equals(mCurUser.getExpertise()) || "#".equals(mCurUser.getExpertise())) || "null".equals(mCurUser.getExpertise())) ? ""
                : mCurUser.getExpertise().substring(1));
        edtResume.setText(mCurUser.getResume());
        edtPrice.setText(mCurUser.getHairprice());
        // The tag starts as an Integer price id and the price dialog later replaces it with a
        // String id. Readers call toString on it, which works for both.
        edtPrice.setTag(Integer.valueOf(mCurUser.getPriceid()));
        edtPhone.setText(mCurUser.getResertel());


        // An iCity of 0 means no city pick is stored in Cfgman, so the profile's did is used
        // instead, turned into a string.
        mSelectCity = Cfgman.Instance(this).iCity == 0 ? mCurUser.getDid() + "" : String.valueOf(Cfgman.Instance(this).iCity);
        mSelectDetailCity = Cfgman.Instance(this).detailCity == "" ? mCurUser.getDidname() : Cfgman.Instance(this).detailCity;
    }

    @Override
    protected void OnGotPicture(boolean bSucess, Bitmap bmp) {
        // On success the new picture is shown and uploaded at once. On failure the logo view is
        // cleared and an error message is shown, and nothing is sent.
        if (bSucess) {
            imvLogo.setImageBitmap(bmp);
            doUploadLogo();
        } else {
            imvLogo.setImageBitmap(null);
            UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.com_open_picture_fail));
        }
    }

    /**
     * Shows a progress dialog, then uploads the small photo and the larger one in turn on a new
     * thread, so the uploads stay off the UI thread. The dialog is closed and updateMyLogo is
     * called back on the UI thread with both URLs, and either may be null if its upload failed.
     * Status 1 sets RESULT_OK so the caller learns the logo changed, 0 shows a failure message and
     * -1003 shows a toast for 2750 ms. Any other status shows nothing.
     */
    private void doUploadLogo() {
        ProgressDialog.ShowProgressDialog(getContext(), getResources().getString(R.string.com_up_img));
        Thread upLoadThread = new Thread(new Runnable() {
            public void run() {
                final String smallUrl = uploadLogo(TakePictureBaseActivity.TempPhoto);
                final String BigUrl = uploadLogo(TakePictureBaseActivity.willSavedPhoto);

                runOnUiThread(new Runnable() {
                    public void run() {
                        ProgressDialog.CloseProgressDialog();
                        UserService.getInstance(getContext()).updateMyLogo(mCurUser.getKind(), smallUrl, BigUrl, new AsynHelper.OnResultListener() {
                            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                                switch (mParam.mStatus) {
                                    case 0: {
                                        UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.com_update_pic_fail));
                                        break;
                                    }
                                    case 1: {
                                        UiUtility.showTextNoConfirm(getContext(), getResources().getString(R.string.com_update_pic));
                                        EditInfoActivity.this.setResult(Activity.RESULT_OK);
                                        break;
                                    }
                                    case -1003: {
                                        SuperToast.create(EditInfoActivity.this, getResources().getString(R.string.com_request_code_error), 2750).show();
                                        break;
                                    }
                                }
                            }
                        });
                    }
                });

            }
        });
        upLoadThread.start();
    }


    /**
     * Uploads the file at the given path and returns the "url" field of the JSON reply. A null
     * reply body gives null. Any exception, such as a missing file, a network error or a reply
     * without "url", is printed and also gives null.
     */
    private String uploadLogo(String Uri) {
        try {
            ResponseStream rs = AsynHelper.Instance(this).UploadimageInsAsync(this, new FileInputStream(Uri));
            String retString = rs.readString();
            if (retString != null) {
                JSONObject ouResult = new JSONObject(retString);
                return ouResult.getString("url");
            }
        } catch (Exception hex) {
            hex.printStackTrace();
        }

        return null;
    }


    /**
     * Sends all fields in one request. The guard checks the nickname view, not the name argument,
     * so an empty nickname shows a hint and no request is made. The callback closes the progress
     * dialog whatever the status, and only statuses 1 and -1023 show a message.
     */
    private void updateInfo(int kind, String did, String city, String price, String name, String bname, String address, String expertise, String resume, String resertel, String mysign) {
        if (edtNickName.getText().length() <= 0) {
            UiUtility.showTextNoConfirm(this, getResources().getString(R.string.help_show1));
            return;
        }
        ProgressDialog.ShowProgressDialog(this, getResources().getString(R.string.com_saveing));
        UserService.getInstance(this).updateUserInfo(kind, did, city, price, name, bname, address, expertise, resume, resertel, mysign, new AsynHelper.OnResultListener() {
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                ProgressDialog.CloseProgressDialog();
                switch (mParam.mStatus) {
                    case 1: {
                        UiUtility.showTextNoConfirm(EditInfoActivity.this, getResources().getString(R.string.help_show2));
                        break;
                    }
                    case -1023: {
                        UiUtility.showTextNoConfirm(EditInfoActivity.this, getResources().getString(R.string.help_show4));
                        break;
                    }
                }
            }
        });
    }


    @OnClick(R.id.btnBackButton)
    protected void OnbtnBackButtonClick(View view) {
        // RESULT_OK is reported on every back press, whether or not anything was edited.
        setResult(Activity.RESULT_OK);
        finish();
    }

    boolean CheckChanged() {
        return (mCurUser.getName() != null && edtNickName.getText().toString().compareToIgnoreCase(mCurUser.getName()) != 0) ||
                (mCurUser.getBname() != null && edtSalon.getText().toString().compareToIgnoreCase(mCurUser.getBname()) != 0) ||
                (mCurUser.getDidname() != null && edtCity.getText().toString().compareToIgnoreCase(mCurUser.getDidname()) != 0) ||
                (mCurUser.getExpertise() != null && edtExprise.getText().toString().compareToIgnoreCase(mCurUser.getExpertise()) != 0) ||
                (mCurUser.getResume() != null && edtResume.getText().toString().compareToIgnoreCase(mCurUser.getResume()) != 0) ||
                (mCurUser.getHairprice() != null && edtPrice.getText().toString().compareToIgnoreCase(mCurUser.getHairprice()) != 0) ||
                (mCurUser.getCell() != null && edtPhone.getText().toString().compareToIgnoreCase(mCurUser.getCell()) != 0);
    }

    /**
     * Opens the expertise editor with request code 10018. Its reply is recognised in
     * onActivityResult by result code 1000189.
     */
    @OnClick(R.id.mMyExpriseLayout)
    protected void OnMyExpriseClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("curUser", mCurUser);
        UiUtility.GoActivityForResult(EditInfoActivity.this, MyExpriseActivity.class, bundle, 10018);
    }

    @OnClick(R.id.mPanelLogo)
    protected void OnPanelLogoClick(View view) {
        showPictureMenu(false, true, 4, 5, 200, 250);
    }

    @OnClick(R.id.edtCity)
    protected void OnedtCityClick(View view) {
        // Indexes 0 to 2 of SelCityID and CityName are read, and the names are joined with "->",
        // so names A, B and C show as "A->B->C". On Result 1 the pick is shown, saved to Cfgman
        // and sent at once with the other fields as they appear on screen, using id [2] as did and
        // id [1] as city. Any other Result changes nothing.
        new selCityDialog(this, false, new selCityDialog.SelResultListener() {
            public void SelComplate(int Result, String[] SelCityID, String[] CityName) {
                if (Result == 1) {
                    edtCity.setText(CityName[0] + "->" + CityName[1] + "->" + CityName[2]);
                    mSelectCity = SelCityID[1];
                    mSelectDetailCity = CityName[0] + "->" + CityName[1] + "->" + CityName[2];
                    // Integer.valueOf throws NumberFormatException if the city id is not numeric.
                    // The pick is saved to Cfgman, so initView prefers it over the profile's
                    // values.
                    Cfgman.Instance(EditInfoActivity.this).iCity = Integer.valueOf(mSelectCity);
                    Cfgman.Instance(EditInfoActivity.this).detailCity = mSelectDetailCity;
                    Cfgman.Instance(EditInfoActivity.this).SaveConfig();
                    updateInfo(mCurUser.getKind(), SelCityID[2], SelCityID[1], edtPrice.getTag().toString().trim()
                            , edtNickName.getText().toString().trim()
                            , edtSalon.getText().toString().trim()
                            , edtSalonAddress.getText().toString().trim()
                            , edtExprise.getText().toString().trim()
                            , edtResume.getText().toString().trim()
                            , edtPhone.getText().toString().trim()
                            , mEditInfoSign.getText().toString().trim());

                }
            }
        }, true).show();
    }

    @OnClick(R.id.edtPrice)
    protected void OnedtPriceClick(View view) {
        // On Result 1 the chosen price id is sent with the profile's own did2 and did. SelID is
        // passed directly, so the request does not depend on the price view and tag, which are
        // updated right after the call is started.
        new selPriceDialog(this, new selPriceDialog.SelResultListener() {
            public void SelComplate(int Result, String SelID, String SelString) {
                if (Result == 1) {
                    updateInfo(mCurUser.getKind(), mCurUser.getDid2(), String.valueOf(mCurUser.getDid()), SelID
                            , edtNickName.getText().toString().trim()
                            , edtSalon.getText().toString().trim()
                            , edtSalonAddress.getText().toString().trim()
                            , edtExprise.getText().toString().trim()
                            , edtResume.getText().toString().trim()
                            , edtPhone.getText().toString().trim()
                            , mEditInfoSign.getText().toString().trim());
                    edtPrice.setText(SelString);
                    edtPrice.setTag(SelID);

                }
            }
        }).show();
    }

    @OnClick(R.id.mPanelChangePwd)
    protected void OnPanelChangePwdClick(View view) {
        UiUtility.GoActivity(EditInfoActivity.this, ChangePwdActivity.class);
    }


    /**
     * Each row opens HelpSaveInformationActivity with action_modle set to this class name plus a
     * field suffix. onActivityResult compares the codes the edit screen returns (these numbers with
     * another 0 after the 1) against resultCode, not requestCode, which must fit in 16 bits.
     */
    @OnClick({R.id.mEditUserNameLayout, R.id.mEditUserSalonLayout, R.id.mEditUserSalonAddressLayout, R.id.mEditUserResumeLayout, R.id.mEditInfoSignLayout, R.id.mEditUserCellLayout})
    protected void OnClick(View view) {
        // Every row passes the whole profile as "curUser"; only action_modle and the request code
        // differ from row to row.
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("curUser", mCurUser);
        switch (view.getId()) {
            case R.id.mEditUserNameLayout: {
                mBundle.putString("action_modle", EditInfoActivity.class.getName() + ".name");
                UiUtility.GoActivityForResult(EditInfoActivity.this, HelpSaveInformationActivity.class, mBundle, 10019);
                break;
            }
            case R.id.mEditInfoSignLayout: {
                mBundle.putString("action_modle", EditInfoActivity.class.getName() + ".sign");
                UiUtility.GoActivityForResult(EditInfoActivity.this, HelpSaveInformationActivity.class, mBundle, 10020);
                break;
            }
            case R.id.mEditUserSalonLayout: {
                mBundle.putString("action_modle", EditInfoActivity.class.getName() + ".salon");
                UiUtility.GoActivityForResult(EditInfoActivity.this, HelpSaveInformationActivity.class, mBundle, 10021);
                break;
            }
            case R.id.mEditUserSalonAddressLayout: {
                mBundle.putString("action_modle", EditInfoActivity.class.getName() + ".salonaddress");
                UiUtility.GoActivityForResult(EditInfoActivity.this, HelpSaveInformationActivity.class, mBundle, 10022);
                break;
            }
            case R.id.mEditUserResumeLayout: {
                mBundle.putString("action_modle", EditInfoActivity.class.getName() + ".resume");
                UiUtility.GoActivityForResult(EditInfoActivity.this, HelpSaveInformationActivity.class, mBundle, 10023);
                break;
            }
            case R.id.mEditUserCellLayout: {
                mBundle.putString("action_modle", EditInfoActivity.class.getName() + ".cell");
                UiUtility.GoActivityForResult(EditInfoActivity.this, HelpSaveInformationActivity.class, mBundle, 10024);
                break;
            }
        }
    }

    /**
     * Fetches the current profile from the server. Any non-null data replaces mCurUser, even when
     * the status is -1003. Only status 1 stores the profile as JSON under "CurrentUserInfo" in
     * preferences and reruns initView to redraw every field.
     */
    private void getUserInfo() {
        UserService.getInstance(EditInfoActivity.this).readUserInfo(null, new AsynHelper.OnResultListener() {
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                if (mParam.GetData() != null) {
                    mCurUser = (UserInfo) mParam.GetData();
                    switch (mParam.mStatus) {
                        case -1003: {
                            SuperToast.create(EditInfoActivity.this, getResources().getString(R.string.com_request_code_error), 2750).show();
                            break;
                        }
                        case 1: {
                            PrefsUtil.put(getContext(), "CurrentUserInfo", JsonUtil.toJson(mCurUser));
                            initView();
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent is ignored, so neither the views nor the profile change.
        if (null != data) {
            if (resultCode == 1000189) {

                // The expertise text is stored on mCurUser and shown as received. Unlike in
                // initView, no leading character is dropped here.
                mCurUser.setExpertise(data.getStringExtra("exprise"));
                edtExprise.setText(data.getStringExtra("exprise") == null ? "" : data.getStringExtra("exprise"));
            }

            // "information" is read for every result. It goes only to the view whose result code
            // matches, so for 1000189 or any unknown code it is not used.
            String strContent = data.getStringExtra("information");
                if (resultCode == 100019) {
                    edtNickName.setText(strContent);
                } else if (resultCode == 100020) {
                    mEditInfoSign.setText(strContent);
                } else if (resultCode == 100021) {
                    edtSalon.setText(strContent);
                } else if (resultCode == 100022) {
                    edtSalonAddress.setText(strContent);

                } else if (resultCode == 100023) {
                    edtResume.setText(strContent);

                } else if (resultCode == 100024) {
                    edtPhone.setText(strContent);

                }
            // After any result with data, the profile is fetched again. On success, initView then
            // overwrites the fields with the server's values.
            getUserInfo();

        }
        // super runs last for every result, with or without data.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
