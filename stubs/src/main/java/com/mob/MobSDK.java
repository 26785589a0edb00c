// Stand-in for MobSDK's privacy grant (com.mob, not served): keeps the user's answer to the policy.
package com.mob;

public class MobSDK {
    private static boolean granted;

    public static void submitPolicyGrantResult(boolean granted) {
        MobSDK.granted = granted;
    }
}
