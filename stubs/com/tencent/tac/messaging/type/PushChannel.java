// Stand-in for TAC's push channel (no registry serves the TAC messaging SDK): the channel a
// message came by, described in words.
package com.tencent.tac.messaging.type;

public class PushChannel {

    private final String describe;

    public PushChannel(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }
}
