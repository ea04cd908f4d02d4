/*
 * Wraps a decrypted push message's body map together with its message id and the package that owns
 * its topic, and reads typed values out of that map. The constructor turns the body's "fields"
 * entry into NotificationField objects, and the other accessors read keys straight from the map.
 * The message travels between components as a Parcelable: writeToParcel writes the id, the body as
 * JSON, the package name and the fields as JSON, and the Parcel constructor reads them back in
 * that same order.
 */
package com.dranoren.dlt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.Map;

import duo.labs.webauthn.models.NotificationExtras;

/**
 * A push message after decryption: its body, a map with "type" ("approval" or "fido"), "title",
 * "message", "domain", the "fields" to confirm and the optional "clear" extras ("command" and its
 * "signature"), with the package that owns its topic.
 */
public class DecryptedMqttMessage implements Parcelable {
    private static final String APPROVAL = "approval";
    private static final String FIDO = "fido";

    private final int messageId;
    private final Map<String, Object> body;
    private String packageName;
    private NotificationField[] fields;

    private DecryptedMqttMessage(int messageId, Map<String, Object> body, String packageName) {
        this.messageId = messageId;
        this.body = body;
        this.packageName = packageName;
        // Gson has already read nested JSON here as generic maps and lists, so the entry goes back
        // out to JSON and is read again as NotificationField[]; without a "fields" key the array
        // is empty rather than null.
        Object rawFields = body.get("fields");
        this.fields = rawFields == null ? new NotificationField[0]
                : DidAuthApi.getGson().fromJson(DidAuthApi.getGson().toJson(rawFields), NotificationField[].class);
    }

    @SuppressWarnings("unchecked")
    public static DecryptedMqttMessage fromMqttMessage(MqttMessage message, Map body) {
        return new DecryptedMqttMessage(message.getId(), body, null);
    }

    /**
     * Returns this so the call can be chained, as when the message is put into an intent extra.
     */
    public DecryptedMqttMessage setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isApprovalNotification() {
        return APPROVAL.equals(body.get("type"));
    }

    public boolean isFidoNotification() {
        return FIDO.equals(body.get("type"));
    }

    public String getTitle() {
        return getBodyString("title");
    }

    public String getMessage() {
        return getBodyString("message");
    }

    /**
     * The body's value under the key as text, or null.
     */
    public String getBodyString(String key) {
        // Non-string values come back as their text, so a number that Gson read as 5.0 gives
        // "5.0", not "5".
        Object value = body.get(key);
        return value == null ? null : value.toString();
    }

    private Map<?, ?> getClearExtras() {
        Object clear = body.get("clear");
        return clear instanceof Map ? (Map<?, ?>) clear : null;
    }

    public boolean hasClearExtras() {
        return getClearExtras() != null;
    }

    public String getClearCommand() {
        // If "clear" is a map without a "command" entry, String.valueOf gives the text "null", not
        // a null reference.
        return hasClearExtras() ? String.valueOf(getClearExtras().get("command")) : null;
    }

    public String getSignature() {
        return hasClearExtras() ? String.valueOf(getClearExtras().get("signature")) : null;
    }

    public NotificationField[] getFields() {
        return fields;
    }

    public void setFields(NotificationField[] fields) {
        this.fields = fields;
    }

    public NotificationExtras toNotificationExtras() {
        return new NotificationExtras(getTitle(), getMessage(), getBodyString("domain"));
    }

    // == PARCELABLE == //

    protected DecryptedMqttMessage(Parcel in) {
        // The reads must follow writeToParcel's order; the fields that this() derives from the
        // body are then replaced by the parceled ones, so changes made through setFields survive.
        this(in.readInt(), DidAuthApi.getGson().fromJson(in.readString(),
                new TypeToken<Map<String, Object>>() {}.getType()), in.readString());
        fields = DidAuthApi.getGson().fromJson(in.readString(), NotificationField[].class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        dest.writeString(DidAuthApi.getGson().toJson(body));
        dest.writeString(packageName);
        dest.writeString(DidAuthApi.getGson().toJson(fields));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DecryptedMqttMessage> CREATOR = new Creator<DecryptedMqttMessage>() {
        @Override
        public DecryptedMqttMessage createFromParcel(Parcel in) {
            return new DecryptedMqttMessage(in);
        }

        @Override
        public DecryptedMqttMessage[] newArray(int size) {
            return new DecryptedMqttMessage[size];
        }
    };
}
