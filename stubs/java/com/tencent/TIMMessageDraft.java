package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent IM SDK 2.x's TIMMessageDraft: the elements of an unsent message.
 */
public class TIMMessageDraft {
	private final List<TIMElem> elems = new ArrayList<TIMElem>();

	public void addElem(TIMElem elem) {
		elems.add(elem);
	}

	public List<TIMElem> getElems() {
		return elems;
	}
}
