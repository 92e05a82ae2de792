// Stand-in for the Netease SDK's UserInfo (no registry serves the Netease SDK): a user's profile.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
}
