/*
 * Holds a set of sample EventSub-style messages, each parsed once when the class loads and kept as
 * a JSON object tree. Every sample is built by passing a payload text block to wrap, which places
 * it under "payload" beside one fixed "metadata" block. getMetadata and getPayload then return
 * those two sections, and getMessageType reads the message type from the metadata. The samples are
 * public static non-final fields, so each is one shared, mutable object: anything a caller puts
 * into or removes from a sample is seen by every later reader in the same JVM.
 */
package app.eventsub;

import org.json.JSONObject;

/**
 * A JSONObject subclass, so callers can use the inherited lookups such as
 * getJSONObject("payload").getJSONObject("event") directly, as well as the three helpers below.
 */
public class EventSubMessage extends JSONObject {

	/**
	 * Whisper sample whose event.whisper object carries a "text" field; the static fields are
	 * initialised in the order written, and a parse failure in any of them throws during class
	 * initialisation, so the class cannot be loaded at all.
	 */
	public static EventSubMessage whisperSecret      = wrap("""
			{
			  "subscription": {
			    "id": "7297f7eb-3bf5-461f-8ae6-7cd7781ebce3",
			    "status": "enabled",
			    "type": "user.whisper.message",
			    "version": "1",
			    "condition": {
			      "user_id": "423374343"
			    },
			    "transport": {
			      "method": "webhook",
			      "callback": "https://example.com/webhooks/callback"
			    },
			    "created_at": "2024-02-23T21:12:33.771005262Z"
			  },
			  "event": {
			    "from_user_id": "423374343",
			    "from_user_login": "glowillig",
			    "from_user_name": "glowillig",
			    "to_user_id": "424596340",
			    "to_user_login": "quotrok",
			    "to_user_name": "quotrok",
			    "whisper_id": "some-whisper-id",
			    "whisper": {
			      "text": "a secret"
			    }
			  }
			}""");
	/**
	 * Same subscription and sender and recipient as whisperSecret, but with a different whisper_id
	 * and text, so code that tells messages apart by whisper_id or by text gets two distinct
	 * inputs.
	 */
	public static EventSubMessage whisperSecondMessage = wrap("""
			{
			  "subscription": {
			    "id": "7297f7eb-3bf5-461f-8ae6-7cd7781ebce3",
			    "status": "enabled",
			    "type": "user.whisper.message",
			    "version": "1",
			    "condition": {
			      "user_id": "423374343"
			    },
			    "transport": {
			      "method": "webhook",
			      "callback": "https://example.com/webhooks/callback"
			    },
			    "created_at": "2024-02-23T21:12:33.771005262Z"
			  },
			  "event": {
			    "from_user_id": "423374343",
			    "from_user_login": "glowillig",
			    "from_user_name": "glowillig",
			    "to_user_id": "424596340",
			    "to_user_login": "quotrok",
			    "to_user_name": "quotrok",
			    "whisper_id": "12345678",
			    "whisper": {
			      "text": "a second message of text"
			    }
			  }
			}""");

	/**
	 * Whisper sample whose whisper object has only a "text2" key and no "text" key, so a lookup of
	 * whisper.text finds nothing here.
	 */
	public static EventSubMessage whisperTextKey		= wrap("""
			{
			  "subscription": {
			    "id": "7297f7eb-3bf5-461f-8ae6-7cd7781ebce3",
			    "status": "enabled",
			    "type": "user.whisper.message",
			    "version": "1",
			    "condition": {
			      "user_id": "423374343"
			    },
			    "transport": {
			      "method": "webhook",
			      "callback": "https://example.com/webhooks/callback"
			    },
			    "created_at": "2024-02-23T21:12:33.771005262Z"
			  },
			  "event": {
			    "from_user_id": "423374343",
			    "from_user_login": "glowillig",
			    "from_user_name": "glowillig",
			    "to_user_id": "424596340",
			    "to_user_login": "quotrok",
			    "to_user_name": "quotrok",
			    "whisper_id": "some-whisper-id",
			    "whisper": {
			      "text2": "a secret"
			    }
			  }
			}""");

	/**
	 * Subscription sample with tier "1000" and is_gift false; it differs from subscribeGiftEvent
	 * only in user_id, tier and is_gift.
	 */
	public static EventSubMessage subscribeEvent		= wrap("""
			{
			    "subscription": {
			        "id": "f1c2a387-161a-49f9-a165-0f21d7a4e1c4",
			        "type": "channel.subscribe",
			        "version": "1",
			        "status": "enabled",
			        "cost": 0,
			        "condition": {
			           "broadcaster_user_id": "1337"
			        },
			         "transport": {
			            "method": "webhook",
			            "callback": "https://example.com/webhooks/callback"
			        },
			        "created_at": "2019-11-16T10:11:12.634234626Z"
			    },
			    "event": {
			        "user_id": "1234",
			        "user_login": "cool_user",
			        "user_name": "Cool_User",
			        "broadcaster_user_id": "1337",
			        "broadcaster_user_login": "cooler_user",
			        "broadcaster_user_name": "Cooler_User",
			        "tier": "1000",
			        "is_gift": false
			    }
			}""");
	/**
	 * Gift counterpart of subscribeEvent: user_id "6789", tier "2000" and is_gift true, with the
	 * same subscription block.
	 */
	public static EventSubMessage subscribeGiftEvent	= wrap("""
			{
			    "subscription": {
			        "id": "f1c2a387-161a-49f9-a165-0f21d7a4e1c4",
			        "type": "channel.subscribe",
			        "version": "1",
			        "status": "enabled",
			        "cost": 0,
			        "condition": {
			           "broadcaster_user_id": "1337"
			        },
			         "transport": {
			            "method": "webhook",
			            "callback": "https://example.com/webhooks/callback"
			        },
			        "created_at": "2019-11-16T10:11:12.634234626Z"
			    },
			    "event": {
			        "user_id": "6789",
			        "user_login": "cool_user",
			        "user_name": "Cool_User",
			        "broadcaster_user_id": "1337",
			        "broadcaster_user_login": "cooler_user",
			        "broadcaster_user_name": "Cooler_User",
			        "tier": "2000",
			        "is_gift": true
			    }
			}""");
	
	/**
	 * Cheer sample from a named viewer with a message and a bits count of 67001; is_anonymous is
	 * false and the user fields are filled.
	 */
	public static EventSubMessage cheerEvent			= wrap("""
			{
			    "subscription": {
			        "id": "f1c2a387-161a-49f9-a165-0f21d7a4e1c4",
			        "type": "channel.cheer",
			        "version": "1",
			        "status": "enabled",
			        "cost": 0,
			        "condition": {
			            "broadcaster_user_id": "1337"
			        },
			         "transport": {
			            "method": "webhook",
			            "callback": "https://example.com/webhooks/callback"
			        },
			        "created_at": "2019-11-16T10:11:12.634234626Z"
			    },
			    "event": {
			        "is_anonymous": false,
			        "user_id": "bhfd8894",		        "user_login": "sample_viewer",		        "user_name": "Sample_Viewer",		        "broadcaster_user_id": "1337",
			        "broadcaster_user_login": "cooler_user",
			        "broadcaster_user_name": "Cooler_User",
			        "message": "pogchamp is the ruler",
			        "bits": 67001
			    }
			}""");
	/**
	 * Anonymous cheer: is_anonymous is true and user_id, user_login and user_name are present with
	 * JSON null values rather than missing, so a plain has() check on them returns true; the
	 * message is the empty string and bits is 500.
	 */
	public static EventSubMessage anonymousCheerEvent	= wrap("""
			{
			    "subscription": {
			        "id": "f1c2a387-161a-49f9-a165-0f21d7a4e1c4",
			        "type": "channel.cheer",
			        "version": "1",
			        "status": "enabled",
			        "cost": 0,
			        "condition": {
			            "broadcaster_user_id": "1337"
			        },
			         "transport": {
			            "method": "webhook",
			            "callback": "https://example.com/webhooks/callback"
			        },
			        "created_at": "2019-11-16T10:11:12.634234626Z"
			    },
			    "event": {
			        "is_anonymous": true,
			        "user_id": null,
			        "user_login": null, 
			        "user_name": null, 
			        "broadcaster_user_id": "1337",
			        "broadcaster_user_login": "cooler_user",
			        "broadcaster_user_name": "Cooler_User",
			        "message": "",
			        "bits": 500
			    }
			}""");
	
	/**
	 * Channel-points redemption sample with user_input and a nested reward object; the condition's
	 * reward_id matches event.reward.id.
	 */
	public static EventSubMessage redemptionEvent		= wrap("""
			{
			    "subscription": {
			        "id": "f1c2a387-161a-49f9-a165-0f21d7a4e1c4",
			        "type": "channel.channel_points_custom_reward_redemption.add",
			        "version": "1",
			        "status": "enabled",
			        "cost": 0,
			        "condition": {
			            "broadcaster_user_id": "1337",
			            "reward_id": "92af127c-7326-4483-a52b-b0da0be61c01" 
			        },
			         "transport": {
			            "method": "webhook",
			            "callback": "https://example.com/webhooks/callback"
			        },
			        "created_at": "2019-11-16T10:11:12.634234626Z"
			    },
			    "event": {
			        "id": "17fa2df1-ad76-4804-bfa5-a40ef63efe63",
			        "broadcaster_user_id": "1337",
			        "broadcaster_user_login": "cool_user",
			        "broadcaster_user_name": "Cool_User",
			        "user_id": "9001",
			        "user_login": "cooler_user",
			        "user_name": "Cooler_User",
			        "user_input": "pogchamp",
			        "status": "unfulfilled",
			        "reward": {
			            "id": "92af127c-7326-4483-a52b-b0da0be61c01",
			            "title": "title",
			            "cost": 100,
			            "prompt": "reward prompt"
			        },
			        "redeemed_at": "2020-07-15T17:16:03.17106713Z"
			    }
			}""");
	/**
	 * Same JSON content as redemptionEvent but parsed into a separate object, so changes made to
	 * one of the two leave the other as it was.
	 */
	public static EventSubMessage redemptionEventAlt	= wrap("""
			{
			    "subscription": {
			        "id": "f1c2a387-161a-49f9-a165-0f21d7a4e1c4",
			        "type": "channel.channel_points_custom_reward_redemption.add",
			        "version": "1",
			        "status": "enabled",
			        "cost": 0,
			        "condition": {
			            "broadcaster_user_id": "1337",
			            "reward_id": "92af127c-7326-4483-a52b-b0da0be61c01" 
			        },
			         "transport": {
			            "method": "webhook",
			            "callback": "https://example.com/webhooks/callback"
			        },
			        "created_at": "2019-11-16T10:11:12.634234626Z"
			    },
			    "event": {
			        "id": "17fa2df1-ad76-4804-bfa5-a40ef63efe63",
			        "broadcaster_user_id": "1337",
			        "broadcaster_user_login": "cool_user",
			        "broadcaster_user_name": "Cool_User",
			        "user_id": "9001",
			        "user_login": "cooler_user",
			        "user_name": "Cooler_User",
			        "user_input": "pogchamp",
			        "status": "unfulfilled",
			        "reward": {
			            "id": "92af127c-7326-4483-a52b-b0da0be61c01",
			            "title": "title",
			            "cost": 100,
			            "prompt": "reward prompt"
			        },
			        "redeemed_at": "2020-07-15T17:16:03.17106713Z"
			    }
			}""");

	/**
	 * Chat notification of notice_type "resub" over a websocket transport: the "resub" object
	 * holds cumulative_months 10 and sub_plan "1000", "sub" is null, and message.text is empty.
	 */
	public static EventSubMessage resubNotification     = wrap("""
			{
			  "subscription": {
			    "id": "dc1a3cfc-a930-4972-bf9e-0ffc4e7a8996",
			    "status": "enabled",
			    "type": "channel.chat.notification",
			    "version": "1",
			    "condition": {
			      "broadcaster_user_id": "1971641",
			      "user_id": "2914196"
			    },
			    "transport": {
			      "method": "websocket",
			      "session_id": "AgoQOtgGkFvXRlSkij343CndhIGY2VsbC1h"
			    },
			    "created_at": "2023-10-06T18:04:38.807682738Z",
			    "cost": 0
			  },
			  "event": {
			    "broadcaster_user_id": "1971641",
			    "broadcaster_user_login": "streamer",
			    "broadcaster_user_name": "streamer",
			    "chatter_user_id": "49912639",
			    "chatter_user_login": "viewer23",
			    "chatter_user_name": "viewer23",
			    "chatter_is_anonymous": false,
			    "color": "",
			    "badges": [],
			    "system_message": "viewer23 subscribed at Tier 1. They've subscribed for 10 months!",
			    "message_id": "d62235c8-47ff-a4f4--84e8-5a29a65a9c03",
			    "message": {
			      "text": "",
			      "fragments": []
			    },
			    "notice_type": "resub",
			    "sub": null,
			    "resub": {
			      "cumulative_months": 10,
			      "duration_months": 0,
			      "streak_months": null,
			      "sub_plan": "1000",
			      "is_gift": false,
			      "gifter_is_anonymous": null,
			      "gifter_user_id": null,
			      "gifter_user_name": null,
			      "gifter_user_login": null
			    },
			    "sub_gift": null,
			    "community_sub_gift": null,
			    "gift_paid_upgrade": null,
			    "prime_paid_upgrade": null,
			    "pay_it_forward": null,
			    "raid": null,
			    "unraid": null,
			    "announcement": null,
			    "bits_badge_tier": null,
			    "charity_donation": null,
			    "shared_chat_sub": null,
			    "shared_chat_resub": null,
			    "shared_chat_sub_gift": null,
			    "shared_chat_community_sub_gift": null,
			    "shared_chat_gift_paid_upgrade": null,
			    "shared_chat_prime_paid_upgrade": null,
			    "shared_chat_pay_it_forward": null,
			    "shared_chat_raid": null,
			    "shared_chat_announcement": null,
			    "source_broadcaster_user_id": null,
			    "source_broadcaster_user_login": null,
			    "source_broadcaster_user_name": null,
			    "source_message_id": null,
			    "source_badges": null
			  }
			}""");

	/**
	 * Chat notification of notice_type "sub": the "sub" object is filled and "resub" is null,
	 * message.text is not empty, and the source_broadcaster_* fields carry values where
	 * resubNotification has nulls.
	 */
	public static EventSubMessage subNotification       = wrap("""
			{
			  "subscription": {
			    "id": "dc1a3cfc-a930-4972-bf9e-0ffc4e7a8996",
			    "status": "enabled",
			    "type": "channel.chat.notification",
			    "version": "1",
			    "condition": {
			      "broadcaster_user_id": "1971641",
			      "user_id": "2914196"
			    },
			    "transport": {
			      "method": "websocket",
			      "session_id": "AgoQOtgGkFvXRlSkij343CndhIGY2VsbC1h"
			    },
			    "created_at": "2023-10-06T18:04:38.807682738Z",
			    "cost": 0
			  },
			  "event": {
			    "broadcaster_user_id": "1971641",
			    "broadcaster_user_login": "streamer",
			    "broadcaster_user_name": "streamer",
			    "chatter_user_id": "49912639",
			    "chatter_user_login": "viewer23",
			    "chatter_user_name": "viewer23",
			    "chatter_is_anonymous": false,
			    "color": "",
			    "badges": [],
			    "system_message": "viewer23 subscribed at Tier 1. They've subscribed for 10 months!",
			    "message_id": "d62235c8-47ff-a4f4--84e8-5a29a65a9c03",
			    "message": {
			      "text": "Deze heeft wel een message. Even kijken of het werkt?",
			      "fragments": []
			    },
			    "notice_type": "sub",
			    "sub": {
			      "sub_plan": "1000",
			      "is_prime": false,
			      "duration_months": 0,
			    },
			    "resub": null,
			    "sub_gift": null,
			    "community_sub_gift": null,
			    "gift_paid_upgrade": null,
			    "prime_paid_upgrade": null,
			    "pay_it_forward": null,
			    "raid": null,
			    "unraid": null,
			    "announcement": null,
			    "bits_badge_tier": null,
			    "charity_donation": null,
			    "shared_chat_sub": null,
			    "shared_chat_resub": null,
			    "shared_chat_sub_gift": null,
			    "shared_chat_community_sub_gift": null,
			    "shared_chat_gift_paid_upgrade": null,
			    "shared_chat_prime_paid_upgrade": null,
			    "shared_chat_pay_it_forward": null,
			    "shared_chat_raid": null,
			    "shared_chat_announcement": null,
			    "source_broadcaster_user_id": "12345678",
			    "source_broadcaster_user_login": "Source login tester",
			    "source_broadcaster_user_name": "Source User Tester",
			    "source_message_id": null,
			    "source_badges": null
			  }
			}""");

	
	/**
	 * Parses the whole string through the JSONObject(String) constructor, which throws a
	 * JSONException on malformed text instead of returning a partial object.
	 */
	public EventSubMessage(String json) {
		super(json);
	}

	
	/**
	 * Two fallbacks tell the failure cases apart: "error" when there is no metadata object at all,
	 * and "" when metadata exists but has no message_type. Every sample built by wrap yields
	 * "notification".
	 */
	public String getMessageType() {
		JSONObject meta = getMetadata();
		if (meta != null) {
			// optString turns a value that is not a string into its text form, so a numeric
			// message_type comes back as digits rather than failing.
			return meta.optString("message_type", "");
		}
		return "error";
	}

	/**
	 * Returns null both when the "metadata" key is missing and when its value is not a JSON
	 * object, because optJSONObject yields null in the second case.
	 */
	public JSONObject getMetadata() {
		if (this.has("metadata")) {
			return optJSONObject("metadata");
		}
		return null;
	}
	/**
	 * Same null rules as getMetadata, but for "payload"; for the samples this returns the object
	 * that holds "subscription" and "event".
	 */
	public JSONObject getPayload() {
		if (this.has("payload")) {
			return optJSONObject("payload");
		}
		return null;
	}
	
	// Wraps the given payload JSON in a fixed notification envelope with sample metadata.
	public static EventSubMessage wrap(String payload) {
		// The payload text is joined in unescaped as the value of "payload", so it must be exactly
		// one valid JSON value. For example, wrap("{}") gives a message whose getPayload() is an
		// empty object, while a stray trailing brace makes the constructor throw. The metadata is
		// the same for every call, including message_id and subscription_type, so the event kind
		// has to be read from payload.subscription.type.
		return new EventSubMessage("""
				{
			    "metadata": {
			        "message_id": "befa7b53-d79d-478f-86b9-120f112b044e",
			        "message_type": "notification",
			        "message_timestamp": "2022-11-16T10:11:12.464757833Z",
			        "subscription_type": "channel.follow",
			        "subscription_version": "1"
			    },
			    "payload": """ + payload + """
			}""");
	}

}
