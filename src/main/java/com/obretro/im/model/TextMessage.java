/*
 * Wraps a text message. One constructor wraps a received SDK message, and the other builds one
 * with a single text element from typed text. getSummary joins the text of every text element in
 * order and skips other kinds. showMessage draws that joined text in a TextView and passes it to
 * UiUtility.ProcessTextFace before adding it to the bubble. fromDraft rebuilds input text from a
 * draft's elements the same way.
 */
package com.obretro.im.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.obretro.im.adapter.MessageAdapter;
import com.obretro.utility.UiUtility;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.List;

/** A text message; emoji names in it are drawn as faces. */
public class TextMessage extends ChatMessage {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        // toString flattens any spans in the typed CharSequence, so only plain characters are
        // stored in the element.
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /** The text of a saved draft, to put back into the input. */
    public static CharSequence fromDraft(List<TIMElem> elems, Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            // Non-text draft elements are dropped. An empty list yields an empty builder, which
            // restores an empty input.
            if (elem.getType() == TIMElemType.Text) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        return text;
    }

    @Override
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            // Only text elements count. A message holding no text element summarizes to "".
            if (message.getElement(i).getType() == TIMElemType.Text) {
                text.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return text.toString();
    }

    @Override
    public void showMessage(MessageAdapter.ViewHolder holder, Context context) {
        TextView text = new TextView(context);
        text.setTextColor(0xFF222222);
        text.setTextSize(15);
        text.setText(getSummary());
        UiUtility.ProcessTextFace(context, text, getSummary());
        getBubble(holder).addView(text);
    }
}
