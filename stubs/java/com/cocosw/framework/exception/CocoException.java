/*
 * Stand-in for the maker's com.cocosw.framework.exception.CocoException: an unchecked exception
 * whose message is meant for the user.
 */
package com.cocosw.framework.exception;

public class CocoException extends RuntimeException {

    public CocoException(String message) {
        super(message);
    }

    public CocoException(String message, Throwable cause) {
        super(message, cause);
    }
}
