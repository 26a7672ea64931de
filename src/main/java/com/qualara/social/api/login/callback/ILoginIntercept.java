package com.qualara.social.api.login.callback;

/**
 * Single hook whose boolean lets an implementer report that a login is intercepted.
 */
public interface ILoginIntercept {

    boolean onLoginIntercept();

}
