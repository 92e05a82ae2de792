// Stand-in for TAC's notification (no registry serves the TAC messaging SDK): its text.
package com.tencent.tac.messaging;

public class TACNotification {

    private final TACMessagingText text;

    public TACNotification(TACMessagingText text) {
        this.text = text;
    }

    public TACMessagingText getText() {
        return text;
    }
}
