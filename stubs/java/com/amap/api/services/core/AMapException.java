/* Stand-in for the AMap services SDK's AMapException: an error of the search service, with its code (0 = none). */
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";

    public static final String ERROR_UNKNOWN = "未知的错误";

    private final int errorCode;

    /** No error: code 0. */
    public AMapException() {
        super();
        this.errorCode = 0;
    }

    /** Code 24 for an invalid parameter, 31 for any other error. */
    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorCode = ERROR_INVALID_PARAMETER.equals(errorMessage) ? 24 : 31;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
