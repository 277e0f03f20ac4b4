// Stands in for the vendor mobile-ticket SDK (not served): the outcome of a failed SDK request.
package de.rendavia.mobileshop.ticketkauf.mticket.request;

public class HttpResponseStatus {
    private final int code;
    private final String serverMessage;
    private final Exception exception;

    public HttpResponseStatus(int code, String serverMessage, Exception exception) {
        this.code = code;
        this.serverMessage = serverMessage;
        this.exception = exception != null ? exception : new Exception("HTTP " + code);
    }

    public boolean hasServerMessage() {
        return serverMessage != null && !serverMessage.isEmpty();
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public Exception getException() {
        return exception;
    }
}
