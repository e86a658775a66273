/*
 * Stand-in for the account sign-in service behind the main menu's login item; the real service is
 * outside this project and not served here. It signs in at once, without network, as one local
 * account. It grants nothing paid and holds no keys.
 */
package signin;

import android.content.Context;

public final class SignInService {
    public static final String ACCOUNT = "local";

    private SignInService() {
    }

    /** Signs in and gives the account name, or null when the sign-in failed. */
    public static String signIn(Context context) {
        return ACCOUNT;
    }
}
