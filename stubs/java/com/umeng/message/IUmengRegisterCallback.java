// Stand-in for IUmengRegisterCallback of the Umeng push SDK, whose servers cannot be reached: the
// answer to PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
