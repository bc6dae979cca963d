/*
 * Thread that sends one text message and reports progress to its owning screen. It reports 0
 * before starting, 1 once the message is sent and -1 on any exception, including a null or blank
 * phone number. Afterwards it always switches the game canvas back to full-screen mode.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.talsavel.framework.core.GameEngine;

final class SmsSender extends Thread {
	private final String text;
	private final String phoneNumber;
	private final int port;
	private final BaseScreen owner;
	
	SmsSender(BaseScreen owner, String text, String phone, int port) {
		this.owner = owner;
		this.text = text;
		this.phoneNumber = phone;
		this.port = port;
	}
	
	public final void run() {
		this.owner.onSmsProgress(0);
		try {
			System.out.println(new StringBuffer().append("Send SMS: [").append(this.text).append("; ").append(this.phoneNumber).append("; ").append(this.port).append("]").toString());
            String destination = null;
            if (this.phoneNumber == null || "".equals(this.phoneNumber.trim())) {
                throw new IllegalArgumentException("Phone number is invalid");
            }
            if (this.port != -1) {
            	destination = new StringBuffer().append("sms://").append(this.phoneNumber).append(":").append(this.port).toString();
            } else {
            	destination = new StringBuffer().append("sms://").append(this.phoneNumber).toString();
            }

            // The connection is opened, the message prepared and sent, then the connection is closed.
            MessageConnection connection = (MessageConnection) Connector.open(destination);
            TextMessage textMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            textMessage.setAddress(destination);
            textMessage.setPayloadText(this.text);
            connection.send(textMessage);
            // A failing close is ignored, so a message already sent still reports 1.
            try {
                connection.close();
            } catch(Exception e) {}
            this.owner.onSmsProgress(1);
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.onSmsProgress(-1);
        }
		// Runs after both success and failure, since every exception above is caught.
		GameEngine.getInstance().getCanvas().setFullScreenMode(true);
	}
}
