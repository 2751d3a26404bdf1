/*
 * Checks through JUnit how EventSubMessage parses a message's JSON text, what its accessors return
 * when the metadata or payload is missing or of the wrong kind, how wrap builds an envelope around
 * a payload, and what the static sample messages hold. Each test builds messages from literal text
 * or reads the shared samples. The two helpers at the end pull the subscription type and the event
 * object out of a payload.
 */
package app.eventsub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class EventSubMessageTest {

	@Test
	void readsAWholeObjectAndRefusesOtherText() {
		EventSubMessage message = new EventSubMessage("""
				{"metadata": {"message_type": "revocation"}, "payload": {"id": 7}}""");
		assertEquals("revocation", message.getMessageType());
		assertEquals(7, message.getPayload().getInt("id"));
		// Text that parses but is not an object, and text cut off mid-object, both fail in the
		// constructor rather than later in an accessor.
		assertThrows(JSONException.class, () -> new EventSubMessage("[1, 2]"));
		assertThrows(JSONException.class, () -> new EventSubMessage("{\"metadata\": "));
	}

	@Test
	void messageTypeIsEmptyWithoutTheKeyAndErrorWithoutMetadataObject() {
		// A metadata object without message_type gives the empty string, while missing, null or
		// non-object metadata gives "error", so the two cases stay distinct.
		assertEquals("", new EventSubMessage("{\"metadata\": {}}").getMessageType());
		assertEquals("error", new EventSubMessage("{\"payload\": {}}").getMessageType());
		assertEquals("error", new EventSubMessage("{\"metadata\": null}").getMessageType());
		assertEquals("error", new EventSubMessage("{\"metadata\": \"notification\"}").getMessageType());
	}

	@Test
	void partsAreNullWhenAbsentNullOrNotObjects() {
		EventSubMessage absent = new EventSubMessage("{}");
		assertNull(absent.getMetadata());
		assertNull(absent.getPayload());
		EventSubMessage jsonNull = new EventSubMessage("{\"metadata\": null, \"payload\": null}");
		assertNull(jsonNull.getMetadata());
		assertNull(jsonNull.getPayload());
		// An array or a number under these keys counts the same as absence: the accessors give
		// null rather than throwing.
		EventSubMessage notObjects = new EventSubMessage("{\"metadata\": [], \"payload\": 3}");
		assertNull(notObjects.getMetadata());
		assertNull(notObjects.getPayload());
	}

	@Test
	void wrapPutsThePayloadBesideTheSampleMetadata() {
		EventSubMessage message = EventSubMessage.wrap("{\"event\": {\"user_id\": \"42\"}}");
		assertEquals("notification", message.getMessageType());
		assertEquals("channel.follow", message.getMetadata().getString("subscription_type"));
		assertEquals("42", message.getPayload().getJSONObject("event").getString("user_id"));
		// wrap parses the payload text too, so broken payload text fails with the same exception
		// as the constructor.
		assertThrows(JSONException.class, () -> EventSubMessage.wrap("{\"event\": "));
	}

	@Test
	void samplesHoldWhatTheirDocsSay() {
		assertEquals("user.whisper.message", type(EventSubMessage.whisperSecret));
		assertEquals("user.whisper.message", type(EventSubMessage.whisperSecondMessage));
		assertEquals("channel.subscribe", type(EventSubMessage.subscribeEvent));
		assertEquals("channel.subscribe", type(EventSubMessage.subscribeGiftEvent));
		assertEquals("channel.cheer", type(EventSubMessage.cheerEvent));
		assertEquals("channel.channel_points_custom_reward_redemption.add",
				type(EventSubMessage.redemptionEvent));
		assertEquals("channel.chat.notification", type(EventSubMessage.resubNotification));

		JSONObject whisper = event(EventSubMessage.whisperTextKey).getJSONObject("whisper");
		assertTrue(whisper.has("text2"));
		assertFalse(whisper.has("text"));

		JSONObject anonymous = event(EventSubMessage.anonymousCheerEvent);
		for (String key : new String[] {"user_id", "user_login", "user_name"}) {
			// Each key must be present and hold JSON null; passing the key as the message names
			// the key that failed.
			assertTrue(anonymous.has(key) && anonymous.isNull(key), key);
		}

		assertEquals("channel.chat.notification", type(EventSubMessage.subNotification));
		assertNotNull(event(EventSubMessage.subNotification).optJSONObject("sub"));

		// The two redemption samples are separate instances whose JSON content still compares
		// equal under similar.
		assertNotSame(EventSubMessage.redemptionEvent, EventSubMessage.redemptionEventAlt);
		assertTrue(EventSubMessage.redemptionEvent.similar(EventSubMessage.redemptionEventAlt));
		assertEquals("notification", EventSubMessage.redemptionEventAlt.getMessageType());
	}

	private static String type(EventSubMessage message) {
		// getJSONObject and getString throw JSONException on a missing or mistyped key, so a
		// malformed sample fails the test here instead of yielding null.
		return message.getPayload().getJSONObject("subscription").getString("type");
	}

	private static JSONObject event(EventSubMessage message) {
		return message.getPayload().getJSONObject("event");
	}
}
