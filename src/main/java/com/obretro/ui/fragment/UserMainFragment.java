package com.obretro.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * The "me" tab of the newer main screen. Its callers (LoginActivity, QrCodeActivity,
 * UserInfoEditActivity) use only its class name, to tell the screens it opens where they came from.
 */
public class UserMainFragment extends Fragment {
}
