// Stand-in for the Netease SDK's SessionTypeEnum (no registry serves the Netease SDK): the kind of
// a conversation.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team
}
