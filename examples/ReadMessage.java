import app.eventsub.EventSubMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads one message's JSON text from standard input and prints its type and payload. Given the
 * argument "wrap", the text is taken as a payload and put into the sample envelope first.
 */
public class ReadMessage {

	public static void main(String[] args) throws IOException {
		String text = new String(System.in.readAllBytes(), StandardCharsets.UTF_8);
		EventSubMessage message = args.length > 0 && args[0].equals("wrap")
				? EventSubMessage.wrap(text)
				: new EventSubMessage(text);
		System.out.println(message.getMessageType());
		System.out.println(message.getPayload());
	}
}
