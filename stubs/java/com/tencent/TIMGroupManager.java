package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMGroupManager: groups kept in memory. A group comes into being when someone first
 * joins it, as if the service had made it; its owner is the service's own account, so every
 * user who joins is a normal member. Silencing keeps the member from sending until it runs out.
 */
public class TIMGroupManager {
	private static final TIMGroupManager INSTANCE = new TIMGroupManager();

	private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();
	private final Map<String, Long> silencedUntil = new HashMap<String, Long>();

	public static TIMGroupManager getInstance() {
		return INSTANCE;
	}

	boolean isMember(String groupId, String identifier) {
		Set<String> set = members.get(groupId);
		return set != null && set.contains(identifier);
	}

	boolean isSilenced(String groupId, String identifier) {
		Long until = silencedUntil.get(groupId + "/" + identifier);
		return until != null && until > System.currentTimeMillis();
	}

	void addMember(String groupId, String identifier) {
		Set<String> set = members.get(groupId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			members.put(groupId, set);
		}
		set.add(identifier);
	}

	public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
		String me = TIMManager.getInstance().identifier;
		if (me != null) {
			addMember(groupId, me);
		}
		answer(me != null ? 0 : TIMManager.ERR_NOT_LOGGED_IN, callBack);
	}

	public void quitGroup(String groupId, TIMCallBack callBack) {
		String me = TIMManager.getInstance().identifier;
		int code = me == null ? TIMManager.ERR_NOT_LOGGED_IN : !isMember(groupId, me) ? TIMManager.ERR_NOT_MEMBER : 0;
		if (code == 0) {
			members.get(groupId).remove(me);
		}
		answer(code, callBack);
	}

	public void modifyGroupMemberInfoSetSilence(String groupId, String identifier, long seconds, TIMCallBack callBack) {
		String me = TIMManager.getInstance().identifier;
		int code = me == null ? TIMManager.ERR_NOT_LOGGED_IN : !isMember(groupId, me) || !isMember(groupId, identifier) ? TIMManager.ERR_NOT_MEMBER : 0;
		if (code == 0) {
			silencedUntil.put(groupId + "/" + identifier, System.currentTimeMillis() + seconds * 1000);
		}
		answer(code, callBack);
	}

	/** Answers the details of the groups that exist, in the order asked. */
	public void getGroupDetailInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
		final List<TIMGroupDetailInfo> infos = new ArrayList<TIMGroupDetailInfo>();
		for (String groupId : groupIds) {
			if (members.containsKey(groupId)) {
				infos.add(new TIMGroupDetailInfo(members.get(groupId).size()));
			}
		}
		answer(TIMManager.getInstance().identifier == null ? TIMManager.ERR_NOT_LOGGED_IN : 0, callBack, infos);
	}

	/** Answers the asked identifiers that are members, in the order asked. */
	public void getGroupMembersInfo(String groupId, List<String> identifiers, final TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
		final List<TIMGroupMemberInfo> infos = new ArrayList<TIMGroupMemberInfo>();
		for (String identifier : identifiers) {
			if (isMember(groupId, identifier)) {
				infos.add(new TIMGroupMemberInfo(TIMGroupMemberRoleType.Normal));
			}
		}
		answer(TIMManager.getInstance().identifier == null ? TIMManager.ERR_NOT_LOGGED_IN : 0, callBack, infos);
	}

	private void answer(final int code, final TIMCallBack callBack) {
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					callBack.onSuccess();
				} else {
					callBack.onError(code, TIMManager.describe(code));
				}
			}
		});
	}

	private <T> void answer(final int code, final TIMValueCallBack<T> callBack, final T value) {
		TIMManager.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					callBack.onSuccess(value);
				} else {
					callBack.onError(code, TIMManager.describe(code));
				}
			}
		});
	}
}
