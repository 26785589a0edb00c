// Stand-in for iFlytek MSC's SpeechUtility (com.iflytek.cloud, not served; speech runs in its native
// library and cloud): the utility the app creates with its voice id before synthesizing; nothing to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String appId) {
        return new SpeechUtility();
    }

    public void destroy() {
    }
}
