package quavelio.minimoviemaker.Studio.aaaaaaa_splash.token;

import android.app.IntentService;
import android.content.Intent;

import java.util.UUID;

import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.PrefsUtil;

/**
 * Registers the app for push messages. The push service itself is not part of this app: the
 * token is a new random one, kept under "token" so that registration runs once.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!PrefsUtil.isSet(this, "token"))
            PrefsUtil.setString(this, "token", UUID.randomUUID().toString());
    }
}
