package mobi.quarador.music.standard.util;

/** The outcome of an in-app billing operation: Play's response code (or one of IabHelper's own, all negative) and a message. */
public final class IabResult {
    public int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        if (message == null || message.trim().length() == 0) this.message = "response " + response;
        else this.message = message + " (response: " + response + ")";
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
