/*
 * Each setter stores its argument in a package-private field and returns this for chaining; no
 * code here reads those fields back or checks the values.
 */
package com.pili.pldroid.streaming;

import com.qiniu.android.dns.DnsManager;

import org.json.JSONObject;

/**
 * Stand-in for the PLDroid camera streaming SDK's StreamingProfile: where to stream to and how to encode. Kept as given; the stand-in
 * encodes and sends nothing.
 */
public class StreamingProfile {
	public enum EncoderRCModes {
		QUALITY_PRIORITY
	}

	public static class Stream {
		final JSONObject json;

		public Stream(JSONObject json) {
			this.json = json;
		}
	}

	public static class VideoProfile {
		final int fps;
		final int bitrate;

		public VideoProfile(int fps, int bitrate) {
			this.fps = fps;
			this.bitrate = bitrate;
		}
	}

	public static class AudioProfile {
		final int sampleRate;
		final int bitrate;

		public AudioProfile(int sampleRate, int bitrate) {
			this.sampleRate = sampleRate;
			this.bitrate = bitrate;
		}
	}

	public static class AVProfile {
		final VideoProfile video;
		final AudioProfile audio;

		public AVProfile(VideoProfile video, AudioProfile audio) {
			this.video = video;
			this.audio = audio;
		}
	}

	int width;
	int height;
	AVProfile avProfile;
	EncoderRCModes rcMode;
	DnsManager dnsManager;
	Stream stream;

	public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public StreamingProfile setAVProfile(AVProfile avProfile) {
		this.avProfile = avProfile;
		return this;
	}

	public StreamingProfile setEncoderRCMode(EncoderRCModes rcMode) {
		this.rcMode = rcMode;
		return this;
	}

	public StreamingProfile setDnsManager(DnsManager dnsManager) {
		this.dnsManager = dnsManager;
		return this;
	}

	public StreamingProfile setStream(Stream stream) {
		this.stream = stream;
		return this;
	}
}
