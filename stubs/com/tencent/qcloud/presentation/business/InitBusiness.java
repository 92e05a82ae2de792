// Stand-in for TIMChat's InitBusiness (no registry serves TIMChat): initialises the IM SDK.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.imsdk.TIMManager;

public class InitBusiness {

    public static void start(Context context) {
        TIMManager.getInstance().init(context);
    }
}
