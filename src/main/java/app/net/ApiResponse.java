/*
 * Holds the code, message and detail of a server reply parsed by Json, or of an error built
 * locally by ApiClient.
 */
package app.net;

public class ApiResponse {

    private int code;

    private String message;
    private String detail;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setDetail(String detail) {

        this.detail = detail;
    }
}
