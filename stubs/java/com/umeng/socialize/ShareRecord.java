package com.umeng.socialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the stand-in for the Umeng social SDK, with no counterpart there: what each share
 * handed over (platform, title, text, link and image), one line a share, oldest first.
 */
public final class ShareRecord {
	public static final List<String> SHARED = Collections.synchronizedList(new ArrayList<String>());

	private ShareRecord() {
	}
}
