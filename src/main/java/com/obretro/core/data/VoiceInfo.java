/*
 * Holds playback state for one sound: a type, a list position, and total and current progress;
 * equality uses only type and position.
 */
package com.obretro.core.data;

/**
 * 播放声音相关信息
 *
 */

public class VoiceInfo {

	public int type;
	public long total;
	public long current;
	public int position;

	public VoiceInfo() {

	}

	public VoiceInfo(int type, int position) {
		this.type = type;
		this.position = position;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		VoiceInfo voiceInfo = (VoiceInfo) o;

		if (position != voiceInfo.position)
			return false;
		return type == voiceInfo.type;

	}

	@Override
	public int hashCode() {
		int result = position;
		// The hash uses the same two fields equals compares, so equal objects hash alike; for
		// example position 2 and type 1 give 31*2+1 = 63.
		result = 31 * result + type;
		return result;
	}
}
