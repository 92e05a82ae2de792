// Stand-in for the Tencent IM SDK's TIMMessage: elements in order; the stand-in server gives it
// its conversation and time (seconds) when it arrives, unread.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<>();
    TIMConversation conversation;
    long timestamp;
    private boolean read;

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public long timestamp() {
        return timestamp;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead() {
        read = true;
    }
}
