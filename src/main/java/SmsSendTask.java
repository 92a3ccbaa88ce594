/*
 * Opens a message connection to the stored address, sends the text as one text message, then calls
 * AppState.onSmsSent and sets AppState.smsStatus to 5, or sets it to 6 if any step throws.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends an SMS via javax.wireless.messaging and reports the result in AppState.smsStatus.
 */
final class SmsSendTask implements Runnable {
    private final String address;
    private final String text;

    SmsSendTask(String address, String payload) {
        this.address = address;
        this.text = payload;
    }

    public final void run() {
        try {
            // The same address string serves as both the connection URL and the message's
            // destination.
            MessageConnection messageConn = (MessageConnection) Connector.open(this.address);
            TextMessage textMessage = (TextMessage) messageConn.newMessage("text");
            textMessage.setAddress(this.address);
            textMessage.setPayloadText(this.text);
            messageConn.send(textMessage);
            // onSmsSent runs before smsStatus becomes 5.
            AppState.onSmsSent();
            AppState.smsStatus = 5;
        } catch (Exception ex) {
            // Any exception, including a failed cast, ends here, and onSmsSent is then never
            // called.
            AppState.smsStatus = 6;
        }
    }
}
