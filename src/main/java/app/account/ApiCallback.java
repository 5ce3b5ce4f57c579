package app.account;

/**
 * Receives gateway replies. The type is the request index the callback classes pass, so one
 * implementer can tell its requests apart.
 */
public interface ApiCallback {
    /** The reply body of request type. */
    void handleResponse(int type, Object body);

    /** The failure of request type; null or any Throwable. */
    void onError(int type, Throwable error);
}
