/*
 * Pairs each SDK outcome with a numeric code and a short message, which are passed to
 * TrackerResult.failure in the way checkConnection does.
 */
package status;

public enum StatusCode {

    SUCCESS(0, "success"),
    CONTEXT_NULL(401, "context null"),
    CALLBACK_NULL(402, "callback null"),
    NOT_INSTALL_SERVICE(403, "not install server"),
    BIND_SERVICE_ERROR(404, "bind server error"),
    NOT_CONNECT_SERVICE(405, "not connect server"),
    REMOTE_ERROR(406, "remote error"),
    REMOTE_EXECUTE_ERROR(407, "remote execute error"),
    EYE_IMAGE_NULL(409, "eye image null"),
    USER_NOT_EXIST(421, "user not exist"),
    REMOVE_USER_ERROR(422, "remove user error"),
    NO_CALI_AUTH(423, "no auth"),
    /**
     * Declared last, so its ordinal does not follow the order of its 408 code; look constants up
     * by code, not by ordinal.
     */
    SOCKET_ERROR(408, "socket error");

    public Integer code;
    public String message;

    StatusCode(Integer code, String message) {
        this.code = code;
        this.message = message;
    }
}
