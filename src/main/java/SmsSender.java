/*
 * Sends one text message through the Wireless Messaging API and grants the shop item selected by
 * GameScreen2.menuCursor only after the send returns without error. On success it notifies
 * AppState, clears smsStatus, sets the item's flag, swaps the shop view for the info view and
 * calls GameScreen2.resetStats. Any exception from opening, building or sending the message only
 * clears smsStatus, so nothing is granted.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {

    private final String url, messageText;

    SmsSender(String url, String messageText) {
        this.url = url;
        this.messageText = messageText;
    }

    public final void run() {
        try {
            MessageConnection ma = null;
            ma = (MessageConnection) Connector.open(this.url);
            // The same url string is used both to open the connection and as the message's
            // destination address.
            TextMessage ms = (TextMessage) ma.newMessage(MessageConnection.TEXT_MESSAGE);
            ms.setAddress(this.url);
            ms.setPayloadText(this.messageText);
            ma.send(ms);
            AppState.onSmsSent();
            AppState.smsStatus = 0;

            // Unlock the item selected in the shop
            switch (GameScreen2.menuCursor) {
                case 0:
                    GameScreen2.hasUpgradeA = true;
                    GameScreen2.infoOpen = true;
                    GameScreen2.shopOpen = false;
                    break;
                case 1:
                    GameScreen2.hasUpgradeB = true;
                    GameScreen2.infoOpen = true;
                    GameScreen2.shopOpen = false;
                    break;
                case 2:
                    GameScreen2.hasUpgradeC = true;
                    GameScreen2.infoOpen = true;
                    GameScreen2.shopOpen = false;
                    break;
                case 3:
                    GameScreen2.hasUpgradeD = true;
                    GameScreen2.infoOpen = true;
                    GameScreen2.shopOpen = false;
                    break;
                case 4:
                    GameScreen2.hasLifeUpgradeA = true;
                    GameScreen2.infoOpen = true;
                    GameScreen2.shopOpen = false;
                    break;
                case 5:
                    GameScreen2.hasLifeUpgradeB = true;
                    GameScreen2.infoOpen = true;
                    GameScreen2.shopOpen = false;
                    break;
                case 6:
                    GameScreen2.unlockedLevel = LevelSelectScreen.levelCount;
                    GameScreen2.infoOpen = true;
                    GameScreen2.shopOpen = false;
                    break;
            }
            // Runs after every successful send, whichever case matched.
            GameScreen2.resetStats();

        } catch (Exception ex) {
            AppState.smsStatus = 0;
        }
    }
}
