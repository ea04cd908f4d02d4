/*
 * Tests the two kinds of pushed message: a plain push that becomes a notification, and an approval
 * whose edited field values are posted to the home server. Before each test, a local HomeServer is
 * started and its URL saved, a new master key is set as the user's keys and the session gets a
 * name. After each test, the main looper is idled and the server is closed. sealedToApp encodes a
 * message as CBOR and seals it to the app's key pair, as the home server would send it. The push
 * test runs an embedded MQTT broker and publishes to the app's topic. The approval test feeds the
 * message to MainActivity directly.
 */
package com.dranoren.clearlife.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.MainActivity;
import com.dranoren.clearlife.activity.NotificationApprovalActivity;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;
import com.fasterxml.jackson.dataformat.cbor.databind.CBORMapper;
import com.goterl.lazysodium.LazySodiumJava;
import com.goterl.lazysodium.SodiumJava;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import io.github.novacrypto.base58.Base58;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import standins.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The package whose key pair messages are sealed to and whose name the approval message
     * carries.
     */
    private static final String CLEARLIFE = "com.dranoren.clearlife";

    private HomeServer homeServer;
    private CryptoKey user;

    @Before
    public void registeredUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        homeServer = new HomeServer();
        SharedPrefs.getInstance(app).saveValue(DidAuthClientApi.HOME_SERVER_URL_KEY, homeServer.url());
        user = CryptoKey.generateMasterKey(app, null, file -> null);
        BaseApplication.getInstance().setUserKeys(user);
        BaseApplication.getInstance().getSession().setUserData("Ada Byron", "Ada B");
    }

    @After
    public void stop() {
        shadowOf(Looper.getMainLooper()).idle();
        homeServer.close();
    }

    /** The CBOR message sealed to this app's keys, as the home server sends it. */
    private byte[] sealedToApp(Map<String, Object> message) throws Exception {
        // Lazysodium turns the app's Ed25519 key pair into Curve25519, the form anonCrypt seals
        // to.
        LazySodiumJava sodium = new LazySodiumJava(new SodiumJava());
        byte[] cbor = CBORMapper.builder().build().writeValueAsBytes(message);
        // anonCrypt returns Base58, which is decoded so the payload is raw sealed bytes.
        return Base58.base58Decode(CryptoKey.anonCrypt(cbor,
                sodium.convertKeyPairEd25519ToCurve25519(user.getAppKeyPair(CLEARLIFE)).getPublicKey()));
    }

    @Test
    public void aMessageSealedToTheAppAndPublishedOnTheBrokerIsPostedAsANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Properties config = new Properties();
        // A fixed loopback port with anonymous access and no persistence, so the broker keeps
        // nothing after it stops.
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "1883");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(config));
        try {
            BaseApplication.startDecentralizedServices(app, () -> { });
            // The two services are built from the started intents in the order they are taken:
            // first the MQTT service, then the crypto service.
            Robolectric.buildService(MqttForegroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            Robolectric.buildService(CryptoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

            String appDid = CryptoKey.toDidKeys(user.getAppKeyPair(CLEARLIFE)).getDid();
            MqttClient home = new MqttClient("tcp://127.0.0.1:1883", "home-server", new MemoryPersistence());
            home.connect();
            MqttMessage push = new MqttMessage(sealedToApp(Map.of("type", "push", "title", "Dinner", "message", "Come down")));
            // A retained message is handed to a subscriber that connects after the publish, so the
            // test does not race the app's subscription.
            push.setRetained(true);
            // The topic is the app's DID twice, followed by "push".
            home.publish(String.format("%s/%s/push", appDid, appDid), push);
            home.disconnect();

            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            MainLooper.runUntil(() -> shadowOf(notifications).getAllNotifications().stream()
                    .anyMatch(n -> "Dinner".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        } finally {
            // Stops the broker even when the wait fails, so the fixed port is free again.
            broker.stopServer();
        }
    }

    @Test
    public void anApprovalShownAndApprovedReachesTheHomeServerWithTheEditedValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One field, amount, of type FLOAT with default "10", which the test changes to "12.5".
        Map<String, Object> body = Map.of("type", "approval", "title", "Payment", "message", "Pay the bill?",
                "domain", "shop.example", "fields", List.of(
                        Map.of("name", "amount", "desc", "Amount", "type", "FLOAT", "defaultValue", "10")));
        // Built from an empty MqttMessage plus the body, with the package set so MainActivity
        // treats it as this app's approval.
        DecryptedMqttMessage approval = DecryptedMqttMessage.fromMqttMessage(new MqttMessage(), body).setPackageName(CLEARLIFE);

        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("mqttMessageExtra", approval)).setup();
        Intent shown = MainLooper.nextStarted();
        assertEquals(NotificationApprovalActivity.class.getName(), shown.getComponent().getClassName());

        NotificationApprovalActivity screen = Robolectric.buildActivity(NotificationApprovalActivity.class, shown).setup().get();
        assertEquals("Payment", ((android.widget.TextView) screen.findViewById(R.id.lblNotificationTitle)).getText().toString());
        RecyclerView fields = screen.findViewById(R.id.rvFields);
        // Measuring and laying out the RecyclerView makes it bind its rows; without this it has no
        // child views to search.
        fields.measure(1000, 1000);
        fields.layout(0, 0, 1000, 1000);
        EditText amount = findEditText(fields);
        amount.setText("12.5");
        screen.findViewById(R.id.continueBtn).performClick();
        // Runs the work the click posted, so a biometric session exists before it is
        // authenticated.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();

        Intent next = MainLooper.nextStarted();
        // The approve post must carry the edited value as the string "12.5", not the default.
        assertTrue(homeServer.posted.get("/id/notifications/approve").toString().contains("\"amount\":\"12.5\""));
        assertTrue(next.getComponent() != null);
    }

    /**
     * Searches depth-first in child order and returns the first EditText found, or null if the
     * tree has none.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
