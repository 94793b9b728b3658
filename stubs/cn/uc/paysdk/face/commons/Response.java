/*
 * Stand-in for the UC pay SDK's answer (outside billing code).
 */
package cn.uc.paysdk.face.commons;

public final class Response {
    private final int type;
    private final String data;
    private String message;

    public Response(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
