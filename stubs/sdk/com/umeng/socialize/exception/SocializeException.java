/*
 * Stand-in for the Umeng share SDK's SocializeException: why a share or sign-in failed.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String msg) {
        super(msg);
    }
}
