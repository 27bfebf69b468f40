/*
 * Checks that starting a login opens AuthActivity with a DroiAuthorizeResponse in the intent. It
 * also checks that the response still works after a Parcel round trip, which is the form it takes
 * when passed between components.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.obtezo.market.account.DroiAuthorizeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login entry: startLogin opens the login screen with a response that carries the outcome back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartLoginTest {
    @Test
    public void startLoginOpensTheLoginScreenWithAResponseThatSurvivesParceling() {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserAccountManager.getInstance().startLogin(mine);

        // The shadow keeps a queue of intents started from this activity; this takes the first
        // one, the one startLogin sent.
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals("com.obtezo.market.account.AuthActivity", started.getComponent().getClassName());
        DroiAuthorizeResponse response = DroiAuthorizeResponse.fromIntent(started);
        assertNotNull(response);

        // The parcel is written, rewound and read back through CREATOR. Without setDataPosition(0)
        // the read would start after the written data.
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DroiAuthorizeResponse copy = DroiAuthorizeResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The rebuilt copy must accept both a result and a cancel without throwing; the test has
        // no assertion beyond that.
        copy.sendResult(true, "{\"result\":0}");
        copy.cancel();
    }
}
