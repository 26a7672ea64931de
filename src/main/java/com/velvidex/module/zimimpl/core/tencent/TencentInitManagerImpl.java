/*
 * Bridges the app's IM abstraction onto the Tencent IM V2 SDK: SDK events and results are logged
 * and relayed to the module's own listener and callback types, with Tencent beans converted
 * through BeanTransformHelper or wrapped in ZIMMessage. Login is a chain: getTIMSig fetches a user
 * signature through a FriendFunction.UserSig request, loginZImSdk logs in with it and retries on
 * failure, and a successful login triggers setProfileInTencent to push the current ZIMManager
 * user's profile to Tencent. Incoming one-to-one messages reach whichever ZIMSimpleMsgListener was
 * last set. The retry counter is instance state shared by every login call on the object.
 */
package com.velvidex.module.zimimpl.core.tencent;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.log.L;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.velvidex.module.zimapi.IZIMManagerExt;
import com.velvidex.module.zimapi.ZIMSDKListener;
import com.velvidex.module.zimapi.bean.ZIMMessage;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMSimpleMsgListener;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;
import com.velvidex.module.zimapi.config.ZIMSdkConfig;
import com.velvidex.module.zimimpl.ZIMManager;
import com.velvidex.module.zimimpl.function.FriendFunction;
import com.velvidex.module.zimimpl.helper.BeanTransformHelper;

import pb.nano.FriendExt;

public class TencentInitManagerImpl implements IZIMManagerExt {

    /**
     * Extra attempts allowed after the first failed SDK login, so one login call can reach the SDK
     * up to four times before the caller sees an error.
     */
    private static final int TIM_RETRY_LOGIN_COUNT = 3;
    private V2TIMManager mManager;
    /**
     * Single downstream receiver, replaced on each addSimpleMsgListener call; while it is null,
     * incoming one-to-one messages are dropped silently.
     */
    private ZIMSimpleMsgListener mSimpleMsgListener;
    private Handler mWorkHandler;

    /**
     * The SDK listener is registered here, so every instance adds its own listener to the shared
     * SDK manager as soon as it is built.
     */
    public TencentInitManagerImpl(Handler handler) {
        mManager = V2TIMManager.getInstance();
        mWorkHandler = handler;
        addTIMSimpleListener();
    }

    /**
     * The anonymous listener reads mSimpleMsgListener on every event instead of capturing it, so a
     * receiver set after construction still gets later messages.
     */
    private void addTIMSimpleListener() {
        V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID,
                    V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                // The sender is converted with BeanTransformHelper.createZIMSimpleUserInfo so
                // receivers never see the Tencent user type.
                if (mSimpleMsgListener != null) {
                    mSimpleMsgListener
                            .onRecvC2CTextMessage(msgID,
                                    BeanTransformHelper.createZIMSimpleUserInfo(sender), text);
                }

            }

            @Override
            public void onRecvC2CCustomMessage(String msgID,
                    V2TIMUserInfo sender, byte[] customData) {
                if (mSimpleMsgListener != null) {
                    mSimpleMsgListener
                            .onRecvC2CCustomMessage(msgID,
                                    BeanTransformHelper.createZIMSimpleUserInfo(sender),
                                    customData);
                }
            }

            // Group text and custom messages are received but not forwarded, so no group traffic
            // leaves this class.
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID,
                    V2TIMGroupMemberInfo sender, String text) {
            }

            @Override
            public void onRecvGroupCustomMessage(String msgID,
                    String groupID, V2TIMGroupMemberInfo sender,
                    byte[] customData) {
            }

        });
    }

    /**
     * The app id comes from the config argument, but the log level is read from ZIMManager's
     * global SDK config, so that config must be in place before init runs. Each connection event
     * is logged and passed to the listener, which may be null.
     */
    @Override
    public void init(Context context, final ZIMSdkConfig config,
            final ZIMSDKListener listener) {
        // 初始化腾讯云SDK
        V2TIMSDKConfig v2TIMSDKConfig = new V2TIMSDKConfig();
        v2TIMSDKConfig.setLogLevel(ZIMManager.getInstance().getSdkConfig().getLogLevel());
        mManager.initSDK(context, config.getSdkAppId(), v2TIMSDKConfig,
                new V2TIMSDKListener() {
                    @Override
                    public void onConnecting() {
                        super.onConnecting();
                        L.info("zimsdk", "onConnecting-- ");
                        if (listener != null) {
                            listener.onConnecting();
                        }
                    }

                    @Override
                    public void onConnectSuccess() {
                        L.info("zimsdk", "onConnectSuccess-- ");
                        if (listener != null) {
                            listener.onConnectSuccess();
                        }
                    }

                    @Override
                    public void onConnectFailed(int code, String error) {
                        L.info("zimsdk", "onConnectFailed-- code:%d,error:%s", code, error);
                        if (listener != null) {
                            listener.onConnectFailed(code, error);
                        }
                    }

                    @Override
                    public void onKickedOffline() {
                        L.info("zimsdk", "onKickedOffline-- ");
                        if (listener != null) {
                            listener.onKickedOffline();
                        }
                    }

                    @Override
                    public void onUserSigExpired() {
                        L.info("zimsdk", "onUserSigExpired-- ");
                        if (listener != null) {
                            listener.onUserSigExpired();
                        }
                    }

                    // Profile updates are the only event that needs conversion; the full Tencent
                    // info becomes a module profile via BeanTransformHelper.createZIMProfile.
                    @Override
                    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                        if (listener != null) {
                            listener.onSelfInfoUpdated(
                                    BeanTransformHelper.createZIMProfile(info));
                        }
                    }
                });
    }


    @Override
    public void unInit() {
        mManager.unInitSDK();
    }

    /**
     * Only the user's id is used, made a string by appending "" (id 42 becomes "42"). Success or
     * failure reaches the callback later, through getTIMSig and loginZImSdk.
     */
    @Override
    public void login(final ZIMUserProfile user, final ZIMCallback callback) {
        L.info("zimsdk", " tim login run!!!-- ");
        getTIMSig(user.getId() + "", callback);
    }


    @Override
    public void logout(final ZIMCallback callback) {
        L.info("zimsdk", " tim logout run!!!-- ");
        mManager.logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                L
                        .info("zimsdk", " tim logout onError!!!--code:%d, msg:%s ", code, desc);
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                L.info("zimsdk", " tim logout onSuccess!!!-- ");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });

    }

    /**
     * Returns the string the SDK call returns for the send; the result message is wrapped in
     * ZIMMessage before the callback, and a null callback is allowed.
     */
    @Override
    public String sendC2CTextMessage(String text, String userID,
            final ZIMValueCallback<ZIMMessage> callback) {
        return V2TIMManager.getInstance().sendC2CTextMessage(text, userID,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        if (callback != null) {
                            callback.onSuccess(new ZIMMessage(v2TIMMessage));
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
    }

    @Override
    public String sendC2CCustomMessage(byte[] customData, String userID,
            final ZIMValueCallback<ZIMMessage> callback) {
        return V2TIMManager.getInstance().sendC2CCustomMessage(customData, userID,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        if (callback != null) {
                            callback.onSuccess(new ZIMMessage(v2TIMMessage));
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
    }

    /**
     * Passing null turns off forwarding of incoming one-to-one messages.
     */
    @Override
    public void addSimpleMsgListener(ZIMSimpleMsgListener listener) {
        mSimpleMsgListener = listener;
    }

    /**
     * Maps the given profile onto Tencent's self info. The nickname is the alias unless it is null
     * or empty, in which case the plain name is used: alias "" and name "guest" gives "guest".
     */
    @Override
    public void modifyThirdSelfInfo(final ZIMUserProfile user, final ZIMCallback callback) {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setGender(user.getGender());
        info.setFaceUrl(user.getFaceIcon());
        String aliasName = user.getAliasName();
        info.setNickname(TextUtils.isEmpty(aliasName) ? user.getName() : aliasName);
        info.setSelfSignature(user.getSignature());
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                L.info("zimsdk", " setProfileInTencent onSuccess!!-- ");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
                L.info("zimsdk", " setProfileInTencent onError!!-- code:%d, msg:%s", code, msg);
            }
        });
    }

    /**
     * The signature request is sent empty and identifies no user itself; userId is only carried
     * through to the SDK login that follows.
     */
    private void getTIMSig(final String userId, final ZIMCallback callback) {
        FriendExt.UserSigReq req = new FriendExt.UserSigReq();
        L.info("zimsdk", "getTIMSig run!!");
        new FriendFunction.UserSig(req) {
            @Override
            public void onResponse(FriendExt.UserSigRes response, boolean fromCache) {
                L.info("zimsdk", "getTIMSig success sig = %s", response.sig);
                String sig = response.sig;
                // TextUtils.isEmpty treats null and "" alike, so both end the chain with error -1
                // "no user sig" and no SDK login is attempted.
                if (!TextUtils.isEmpty(sig)) {
                    loginZImSdk(userId, sig, callback);
                } else if (callback != null) {
                    callback.onError(-1, "no user sig");
                }
            }

            @Override
            public void onError(DataException error, boolean fromCache) {
                // On a failed request the DataException's code and message are passed to the
                // callback unchanged; fromCache is not checked on either path.
                super.onError(error, fromCache);
                L.info("zimsdk", "getTIMSig  failed , %d-%s", error.getErrorCode(),
                        error.getMessage());
                if (callback != null) {
                    callback.onError(error.getErrorCode(), error.getMessage());
                }
            }

        }.execute();
    }

    /**
     * Counts retries of the current login; it is reset to zero only on success or when retries run
     * out.
     */
    private int retryCount;

    /**
     * Each failure calls this method again with the same id and signature. Trace with a failing
     * server: attempts at counts 0, 1 and 2 retry and raise the count, and the attempt at count 3
     * fails the check, resets to 0 and reports the last error.
     */
    private void loginZImSdk(final String userId, final String token,
            final ZIMCallback callback) {
        L.info("zimsdk", " loginZImSdk  run!!");
        mManager.login(userId, token, new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                if (retryCount < TIM_RETRY_LOGIN_COUNT) {
                    L
                            .info("zimsdk",
                                    "  loginZImSdk tim login onError!!!--code:%d, msg:%s ,start retry! retryCount:%d",
                                    code, msg, retryCount);
                    retryCount++;
                    loginZImSdk(userId, token, callback);
                } else {
                    L
                            .info("zimsdk",
                                    "  loginZImSdk tim login onError!!!--code:%d, msg:%s,retry end!,callback ",
                                    code, msg);
                    // Resetting here lets the next login start with a full set of retries.
                    retryCount = 0;
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            }

            @Override
            public void onSuccess() {
                L.info("zimsdk", " loginZImSdk tim login onSuccess!!!-- ");
                retryCount = 0;
                if (callback != null) {
                    callback.onSuccess();
                }
                // Runs after the caller is told of success, and its result is only logged, so a
                // failed profile push never turns a login into an error.
                setProfileInTencent();
            }
        });
    }


    /**
     * Uses the same field mapping and nickname fallback as modifyThirdSelfInfo, but takes the
     * profile from ZIMManager's current user instead of an argument and reports to no callback.
     */
    private void setProfileInTencent() {
        L.info("zimsdk", " setProfileInTencent run!!-- ");
        final ZIMUserProfile user = ZIMManager.getInstance().getUser();
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setGender(user.getGender());
        info.setFaceUrl(user.getFaceIcon());
        String aliasName = user.getAliasName();
        info.setNickname(TextUtils.isEmpty(aliasName) ? user.getName() : aliasName);
        info.setSelfSignature(user.getSignature());
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                L.info("zimsdk", " setProfileInTencent onSuccess!!-- ");
            }

            @Override
            public void onError(int code, String msg) {
                L.info("zimsdk", " setProfileInTencent onError!!-- code:%d, msg:%s", code, msg);
            }
        });
    }


}
