package com.obretro.core.data;

import java.util.List;

/**
 * An ad row of the blog list: the row index it goes to, and one or two images with their links.
 */
public class BlogAdInfo {

	private int index;
	private List<ListBean> list;

	public int getIndex() {
		return index;
	}

	public List<ListBean> getList() {
		return list;
	}

	/** One ad image and the link it opens. */
	public static class ListBean {

		private String image;
		private String url;

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}
	}
}
