// Stand-in for the Tencent IM SDK's TIMTextElem: a text element.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {

    private final String text;

    public TIMTextElem(String text) {
        super(TIMElemType.Text);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
