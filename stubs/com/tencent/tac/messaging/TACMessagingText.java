// Stand-in for TAC's message text (no registry serves the TAC messaging SDK): the custom content,
// key to value, that the sender attached.
package com.tencent.tac.messaging;

import java.util.Map;

public class TACMessagingText {

    private final Map<String, String> customContent;

    public TACMessagingText(Map<String, String> customContent) {
        this.customContent = customContent;
    }

    public Map<String, String> getCustomContent() {
        return customContent;
    }
}
