/*
 * Keeps one locally stored notification-summary row for the signed-in user in an xUtils SQLite
 * table, refreshes it from the server and lets callers clear its flags. The constructor creates
 * the table. GetNewNotify reloads the config, asks UserService for the latest summary, merges the
 * "show new" flags with the stored row, replaces the table contents and hands the result to the
 * listener. SetNotifyReadByColoum zeroes one named column for the current user, and
 * registerNotifyBoradcastReceiver subscribes a receiver to ACTION_NOTIFYSYNC broadcasts.
 */
package com.obretro.core.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.obretro.Cfgman;
import com.obretro.core.client.UserService;
import com.obretro.core.data.SystemNotifyInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

public class NotifyHelper {
	public static final String ACTION_NOTIFYSYNC = "NOTIFYSYNC";
	static NotifyHelper mNotifyHelper = null;
	Context mContext;

	/**
	 * Creates the shared instance on first use; later calls ignore their context and return the
	 * instance built from the first context.
	 */
	public static NotifyHelper Instance(Context context) {
		if (mNotifyHelper == null) {
			mNotifyHelper = new NotifyHelper(context);
		}
		return mNotifyHelper;
	}

	public NotifyHelper(Context context) {
		mContext = context;
		InitNotifyDatabase();
	}

	/**
	 * A failure is only printed, so a missing table shows up later as errors from the queries.
	 */
	void InitNotifyDatabase() {
		try {
			DbUtils.create(mContext).createTableIfNotExist(SystemNotifyInfo.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the first row whose MyUid equals the cached userRealID, or null when there is no
	 * such row or the query throws.
	 */
	public SystemNotifyInfo GetNotifyFromDb() {
		SystemNotifyInfo mInfo = null;
		try {

			mInfo = DbUtils.create(mContext).findFirst(
					Selector.from(SystemNotifyInfo.class).where("MyUid", "=", Cfgman.Instance(mContext).userRealID));
		} catch (DbException ex) {
			ex.printStackTrace();
		}
		return mInfo;

	}

	public void GetNewNotify(final OnGetNewNotifyListener newSmsListener) {
		Cfgman.Instance(mContext).LoadConfig();
		// When no user id is loaded, no request is made and the listener is never called.
		if (Cfgman.Instance(mContext).userRealID.length() > 0) {

			UserService.getInstance(mContext).getHelperMsg(new AsynHelper.OnResultListener() {

				@Override
				public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
					// Only status 1 with non-null data touches storage; every other status is
					// dropped silently.
					switch (mParam.mStatus) {
					case 1:
						if (mParam.GetData() != null) {
							SystemNotifyInfo Notify = ((SystemNotifyInfo) mParam.GetData());
							if(Notify != null){
								SystemNotifyInfo InfoOld =GetNotifyFromDb();
								// Flags carry over from the stored row and change only when a
								// counter moves: with old iFansNum 5, a new value of 7 sets
								// iShowNewFans to 1, 3 clears it, and 5 keeps the stored flag.
								// sBgID drives iShowNewMemMsg the same way.
								if(InfoOld != null){
									Notify.iShowNewFans = InfoOld.iShowNewFans;
									if(Notify.iFansNum > InfoOld.iFansNum){
										Notify.iShowNewFans = 1 ;
									}else if(Notify.iFansNum < InfoOld.iFansNum){
										Notify.iShowNewFans = 0;
									}
									Notify.iShowNewMemMsg = InfoOld.iShowNewMemMsg;
									if(Notify.sBgID > InfoOld.sBgID){
										Notify.iShowNewMemMsg = 1 ;
									}else if(Notify.sBgID < InfoOld.sBgID){
										Notify.iShowNewMemMsg = 0;
									}
								}
							}
							// Deleting every row before saving keeps the table at a single, latest
							// summary; any DbException here propagates out of OnResult.
							DbUtils.create(mContext).deleteAll(SystemNotifyInfo.class);
							DbUtils.create(mContext).save(Notify);
							newSmsListener.OnGetNewNotify(Notify);
						}
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * coloum is placed into the SQL text as a column name, so it must name a SystemNotifyInfo
	 * column; only the user id is bound as a parameter.
	 */
	public void SetNotifyReadByColoum(String coloum) {
		try {
			DbUtils.create(mContext)
					.execNonQuery(new SqlInfo("update " + TableUtils.getTableName(SystemNotifyInfo.class) + " set " + coloum
							+ "=0 where MyUid=?", Cfgman.Instance(mContext).userRealID));
		} catch (DbException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The receiver is registered on the given context, not on mContext, so the caller must
	 * unregister it from that same context.
	 */
	public void registerNotifyBoradcastReceiver(Context context, BroadcastReceiver revicer) {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NOTIFYSYNC);
		context.registerReceiver(revicer, myIntentFilter);
	}

	public interface OnGetNewNotifyListener {
		public void OnGetNewNotify(SystemNotifyInfo mNotity);
	}

}
