package standins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranoren.clearlife.activity.SplashActivity;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the home-server stand-in and the app from its launcher under Robolectric, follows the
 * launcher to the first screen and prints what that screen shows; a new phone's OYP scan is then
 * skipped, and the landing page it leads to is printed too. Run by the README's start
 * command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (HomeServer homeServer = new HomeServer()) {
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication())
                    .saveValue(DidAuthClientApi.HOME_SERVER_URL_KEY, homeServer.url());
            Robolectric.buildActivity(SplashActivity.class).setup();
            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity first = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("First screen: " + screen.getSimpleName());
            print(first.getWindow().getDecorView());
            if (first instanceof com.dranoren.clearlife.activity.ScanQRCodeActivity) {
                // A new phone without its OYP code: the user skips the scan and confirms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                first.findViewById(com.dranoren.clearlife.R.id.btnSkipOYP).performClick();
                org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Activity page = Robolectric.buildActivity(com.dranoren.clearlife.activity.LandingPageActivity.class, landing).setup().get();
                System.out.println("After skipping the OYP scan: " + page.getClass().getSimpleName());
                print(page.getWindow().getDecorView());
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
