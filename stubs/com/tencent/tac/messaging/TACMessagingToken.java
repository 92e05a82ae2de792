// Stand-in for TAC's push token (no registry serves the TAC messaging SDK).
package com.tencent.tac.messaging;

public class TACMessagingToken {

    private final String tokenString;

    public TACMessagingToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
