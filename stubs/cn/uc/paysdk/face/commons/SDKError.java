/*
 * Stand-in for the UC pay SDK's error (outside billing code).
 */
package cn.uc.paysdk.face.commons;

public final class SDKError {
    private final String message;

    public SDKError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
