package duo.labs.webauthn.models;

/**
 * Stand-in for the WebAuthn library's notification extras, which no registry here serves: what a
 * push notification shows, its title, message and the sender's domain.
 */
public class NotificationExtras {
    private final String title;
    private final String message;
    private final String domain;

    public NotificationExtras(String title, String message, String domain) {
        this.title = title;
        this.message = message;
        this.domain = domain;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
