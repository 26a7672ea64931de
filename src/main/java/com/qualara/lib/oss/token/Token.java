/*
 * Holds one set of upload credentials and one target location as immutable strings. The retriever
 * builds it once from a server answer, and callers read it through plain getters.
 */
package com.qualara.lib.oss.token;

public final class Token {

    private final String mSecurityToken;
    private final String mAccessKeySecret;
    private final String mAccessKeyId;
    private final String mBucketName;
    /**
     * The full key of the object that the upload writes: the server's file path, file name and the
     * caller's suffix, joined with no separator.
     */
    private final String mObjectKey;
    private final String mCallbackUrl;
    private final String mSessionKey;

    /**
     * Stores each value as given, with no null or empty check. The retriever passes its arguments
     * in this same order.
     */
    public Token(String p_securityToken,
                 String p_accessKeySecret,
                 String p_accessKeyId,
                 String p_bucketName,
                 String p_objectKey,
                 String p_callbackUrl,
                 String p_SessionKey) {

        mSecurityToken = p_securityToken;
        mAccessKeySecret = p_accessKeySecret;
        mAccessKeyId = p_accessKeyId;
        mBucketName = p_bucketName;
        mObjectKey = p_objectKey;
        mCallbackUrl = p_callbackUrl;
        mSessionKey = p_SessionKey;
    }

    public String securityToken() {
        return mSecurityToken;
    }

    public String acessKeySecret() {
        return mAccessKeySecret;
    }

    public String accessKeyId() {
        return mAccessKeyId;
    }

    public String bucketName() {
        return mBucketName;
    }

    public String objectKey() {
        return mObjectKey;
    }

    public String callbackUrl() {
        return mCallbackUrl;
    }

    public String sessionKey() {
        return mSessionKey;
    }
}
