package ads.banner;

/**
 * Stand-in for the IronSource SDK's error, which can't be had here: a code and a message.
 */
public class IronError {
    private final int errorCode;
    private final String errorMessage;

    IronError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
