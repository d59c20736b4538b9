/*
 * Acts as the single click handler for the login screens, mapping the clicked view's resource id
 * to an action. It can push the email-register, official-login, user-register or agreement view
 * onto the activity's view stack, pop back, or start Google or Facebook sign-in. Ids are looked up
 * by name through MResource on every click, so the matching resources must exist in the app. Each
 * pushed view gets the activity's shared onclick listener for its own buttons.
 */
package app.login.task;

import android.content.Intent;
import android.view.View;

import app.login.AgreementView;
import app.login.EmailRegister;
import app.login.OfficialLoginView;
import app.login.UserRegister;
import com.facebook.login.LoginManager;
import com.game.lxsdk.ui.LoginActivity;
import com.game.lxsdk.util.MResource;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Arrays;

public class LoginClickListener implements View.OnClickListener {
    public final LoginActivity loginActivity;

    public LoginClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // The first three checks are separate ifs rather than an else chain, and the
        // agreement/back/social chain after them is evaluated on every click.
        if (v.getId() == MResource.getIdByName(loginActivity, "id", "tv_email_register")) {
            EmailRegister emailRegister = new EmailRegister(loginActivity, LoginActivity.loginlistener, true);
            loginActivity.pushView2Stack(emailRegister.getView());
            // The cast requires the activity's onclick field to hold a View.OnClickListener;
            // agreementView below receives the field uncast.
            emailRegister.setClickListener((View.OnClickListener) loginActivity.onclick);
        }
        if (v.getId() == MResource.getIdByName(loginActivity, "id", "btn_official_login") ||
                v.getId() == MResource.getIdByName(loginActivity, "id", "tv_psw_login") ||
                v.getId() == MResource.getIdByName(loginActivity, "id", "ll_user_register_back_login") ||
                v.getId() == MResource.getIdByName(loginActivity, "id", "ll_email_register_back_login")) {
            OfficialLoginView loginView = new OfficialLoginView(loginActivity, LoginActivity.loginlistener);
            loginView.setSocialClickListener((View.OnClickListener) loginActivity.onclick);
            loginActivity.pushView2Stack(loginView.getRootView());
        }
        if (v.getId() == MResource.getIdByName(loginActivity, "id", "tv_register") ||
                v.getId() == MResource.getIdByName(loginActivity, "id", "tv_user_register") ||
                v.getId() == MResource.getIdByName(loginActivity, "id", "ll_code_go_register")
        ) {
            UserRegister userRegister = new UserRegister(loginActivity, LoginActivity.loginlistener);
            userRegister.setClickListener((View.OnClickListener) loginActivity.onclick);
            loginActivity.pushView2Stack(userRegister.getView());
        }
        if (v.getId() == MResource.getIdByName(loginActivity, "id", "ll_user_terms")) {
            AgreementView agreementView = new AgreementView(loginActivity);
            loginActivity.pushView2Stack(agreementView.getView());
            agreementView.setBackListener(loginActivity.onclick);
        } else if (v.getId() == MResource.getIdByName(loginActivity, "id", "tv_back") ||
                v.getId() == MResource.getIdByName(loginActivity, "id", "ll_reset_psw_to_login") ||
                v.getId() == MResource.getIdByName(loginActivity, "id", "ll_quick_backe")) {
            // Back-style ids pop one view off the activity's stack.
            loginActivity.popViewFromStack();
        } else {
            if (v.getId() == MResource.getIdByName(loginActivity, "id", "rl_google_login") ||
                    v.getId() == MResource.getIdByName(loginActivity, "id", "rl_code_google_login") ||
                    v.getId() == MResource.getIdByName(loginActivity, "id", "rl_official_google_login")) {
                // The sign-in options and client are built on the first Google click and cached on
                // the activity, so later clicks reuse them.
                if (loginActivity.mGoogleSignInOptions == null) {
                    // The server client id string resource is passed to requestIdToken so that the
                    // sign-in result carries an ID token for that server.
                    String mServerClientId = (String) loginActivity.getApplicationContext().getResources().getText(MResource.getIdByName(loginActivity.getApplicationContext(), "string", "lx_google_server_client_id"));
                    loginActivity.mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(mServerClientId)
                            .requestId()
                            .requestEmail()
                            .build();
                }
                if (loginActivity.mGoogleSignInClient == null) {
                    loginActivity.mGoogleSignInClient = GoogleSignIn.getClient(loginActivity, loginActivity.mGoogleSignInOptions);
                }
                Intent signInIntent = loginActivity.mGoogleSignInClient.getSignInIntent();
                // The result comes back to the activity's onActivityResult with request code 1001,
                // which must match the code the activity checks there.
                loginActivity.startActivityForResult(signInIntent, 1001);
            }
            if (v.getId() == MResource.getIdByName(loginActivity, "id", "rl_facebook_login") ||
                    v.getId() == MResource.getIdByName(loginActivity, "id", "rl_code_facebook_login") ||
                    v.getId() == MResource.getIdByName(loginActivity, "id", "rl_official_facebook_login")) {
                // Only the public_profile read permission is requested; the outcome goes to the
                // callback registered with LoginManager.
                LoginManager.getInstance().logInWithReadPermissions(
                        loginActivity,
                        Arrays.asList("public_profile")
                );
            }
        }
    }
}
