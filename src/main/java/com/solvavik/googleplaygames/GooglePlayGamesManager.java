/*
 * Drives Google Play Games sign-in and sign-out for one activity and reports outcomes through
 * SignInCallback and SignOutCallback. signIn tries a silent sign-in first, can fall back to the
 * interactive sign-in screen run through BridgeActivity, and on success fetches the current player
 * id before the state becomes SignedIn. The volatile SignInState and the client held in
 * _signInClient are shared by all these paths. onResume silently re-checks a SignedIn session, and
 * signOut uses whichever client the last signIn picked. Two clients are built up front, one
 * requesting an ID token for the given client id and one not.
 */
package com.solvavik.googleplaygames;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GooglePlayGamesManager {

    // Static Data

    private static final String TAG = "GooglePlayGamesManager";

    /**
     * Flow: SignedOut moves to SigningIn through signIn or onResume, then to SignedIn once a
     * player id arrives or back to SignedOut on failure; SigningOut lasts until the sign-out task
     * completes.
     */
    private enum SignInState {
        SignedOut,
        SigningIn,
        SignedIn,
        SigningOut,
    }

    // Static Methods

    private static String _getErrorMessage(Exception exception) {

        // A null exception yields an empty string rather than null.
        if (exception == null) return "";

        // An ApiException is reported by its status code name from CommonStatusCodes, such as
        // SIGN_IN_REQUIRED, not by its message.
        if (exception instanceof ApiException) {
            final ApiException apiException = (ApiException)exception;
            final int statusCode = apiException.getStatusCode();
            final String statusString = CommonStatusCodes.getStatusCodeString(statusCode);
            return statusString;
        } else {
            final String message = exception.getMessage();
            return message;
        }
    }

    @SuppressWarnings("deprecation")
    private static GoogleSignInClient _createSignInClient(Activity activity, boolean requestIdToken, String clientId) {
        // Both clients start from the games default options; only the token client adds
        // requestIdToken, so clientId is used only there.
        final GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        if (requestIdToken) {
            builder.requestIdToken(clientId);
        }

        final GoogleSignInOptions options = builder.build();
        final GoogleSignInClient result = GoogleSignIn.getClient(activity, options);
        return result;
    }

    // Data Members

    private final Activity _activity;
    private final GoogleSignInClient _signInClientWithoutToken;
    private final GoogleSignInClient _signInClientWithToken;

    /**
     * Read and written both by the public methods and by task completion listeners.
     */
    private volatile SignInState _signInState;

    /**
     * Set by signIn and reused by onResume, signOut and _signInInteractively, so every step of one
     * session uses the same token setting.
     */
    private GoogleSignInClient _signInClient;

    // Props

    public boolean isSignedIn() {
        return _signInState == SignInState.SignedIn;
    }

    // Methods

    public GooglePlayGamesManager(Activity activity, String clientId) {
        _activity = activity;
        _signInState = SignInState.SignedOut;
        _signInClientWithoutToken = _createSignInClient(_activity, false, null);
        _signInClientWithToken = _createSignInClient(_activity, true, clientId);
        // Until signIn picks otherwise, the client without a token is used.
        _signInClient = _signInClientWithoutToken;
    }

    public void onResume() {

        Log.i(TAG, String.format("onResume() with _signInState [%s].", _signInState));

        // Only a SignedIn session is re-checked; dropping to SigningIn makes isSignedIn report
        // false until the silent sign-in and player lookup finish.
        if (_signInState == SignInState.SignedIn) {
            _signInState = SignInState.SigningIn;

            _signInClient
                .silentSignIn()
                .addOnCompleteListener(_activity, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {

                        if (task.isSuccessful()) {
                            Log.i(TAG, "onResume(): silent sign-in successful!");
                            final GoogleSignInAccount signInAccount = task.getResult();
                            // NOTE: not notifying callback about finished sign-in, since it is seamless
                            _onSignInSuccessful(false, signInAccount, null);

                        } else {
                            Log.w(TAG, "onResume(): silent sign-in failed!");
                            // A failed re-check ends the session without any callback, since none
                            // exists for resume.
                            _signInState = SignInState.SignedOut;
                        }
                    }
                });
        }
    }

    public void signIn(final boolean interactive, boolean requestIdToken, final SignInCallback callback) {

        Log.i(TAG, String.format("Signing-in with interactive [%s] and requestIdToken [%s]...", interactive, requestIdToken));
        // Set before the async call, so a signOut issued meanwhile sees SigningIn and still signs
        // out.
        _signInState = SignInState.SigningIn;

        _signInClient = requestIdToken ? _signInClientWithToken : _signInClientWithoutToken;

        _signInClient
            .silentSignIn()
            .addOnCompleteListener(_activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {

                    if (task.isSuccessful()) {
                        Log.i(TAG, "Silent sign-in successful!");
                        final GoogleSignInAccount signInAccount = task.getResult();
                        _onSignInSuccessful(interactive, signInAccount, callback);

                    } else {

                        final Exception exception = task.getException();
                        final String errorMessage = _getErrorMessage(exception);

                        // A silent failure opens the sign-in screen only when interactive;
                        // otherwise it ends here in SignedOut with the status name as the error
                        // text.
                        if (interactive) {
                            Log.w(TAG, String.format("Silent sign-in failed with error [%s], trying interactive...", errorMessage));

                            _signInInteractively(callback);

                        } else {
                            Log.w(TAG, String.format("Silent sign-in failed with error [%s], while interactive is disabled!", errorMessage));

                            _signInState = SignInState.SignedOut;
                            callback.onSignInFailed(errorMessage);
                        }
                    }
                }
            });
    }

    public void signOut(final SignOutCallback callback) {
        Log.i(TAG, String.format("Signing out with _signInState [%s].", _signInState));

        // SigningIn is signed out too, for example while a silent attempt is still running;
        // SigningOut falls to the invalid-state branch.
        if (_signInState == SignInState.SignedIn || _signInState == SignInState.SigningIn) {

            // With no last signed-in account there is nothing to sign out of, so success is
            // reported without calling the client.
            final GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(_activity);

            if (signInAccount == null) {
                Log.w(TAG, "Signed-in account is null, finishing sign-out.");
                _signInState = SignInState.SignedOut;
                callback.onSignOutFinished();
                return;
            }

            Log.i(TAG, "Signing-out...");
            _signInState = SignInState.SigningOut;
            _signInClient
                .signOut()
                .addOnCompleteListener(_activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        if (task.isSuccessful()) {
                            Log.i(TAG, "Signed-out!");
                            _signInState = SignInState.SignedOut;
                            callback.onSignOutFinished();

                        } else {
                            final Exception exception = task.getException();
                            final String errorMessage = _getErrorMessage(exception);
                            Log.w(TAG, String.format("Sign-out failed with error [%s]!", errorMessage));

                            // Even a failed sign-out leaves the state SignedOut, while the
                            // callback still gets the failure message.
                            _signInState = SignInState.SignedOut;
                            callback.onSignOutFailed(errorMessage);
                        }
                    }
                });

        } else if (_signInState == SignInState.SignedOut) {
            // Already signed out counts as a finished sign-out.
            callback.onSignOutFinished();

        } else {
            final String errorMessage = String.format("Invalid state: [%s]", _signInState);
            callback.onSignOutFailed(errorMessage);
        }
    }

    private void _signInInteractively(final SignInCallback callback) {

        // Uses the client chosen by the last signIn, so the screen asks for an ID token exactly
        // when that call did.
        final Intent signInIntent = _signInClient.getSignInIntent();

        BridgeActivity.invokeIntent(_activity, signInIntent, new BridgeActivity.Callback() {
            @Override
            public void onResult(int resultCode, Intent intent) {

                // resultCode is not checked; success or failure is judged only from the task built
                // from the returned intent.
                final Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

                if (task.isSuccessful()) {
                    Log.i(TAG, "Interactive sign-in successful!");
                    final GoogleSignInAccount signInAccount = task.getResult();
                    // not interactive again: a failed player lookup ends here, not in another sign-in
                    _onSignInSuccessful(false, signInAccount, callback);

                } else {
                    final Exception exception = task.getException();
                    final String errorMessage = _getErrorMessage(exception);
                    Log.w(TAG, String.format("Interactive sign-in failed with error [%s]!", errorMessage));

                    _signInState = SignInState.SignedOut;
                    callback.onSignInFailed(errorMessage);
                }
            }
        });
    }

    private void _onSignInSuccessful(final boolean interactive, GoogleSignInAccount signInAccount, final SignInCallback callback)  {
        // A missing token becomes an empty string, so callers get a non-null value and the log
        // shows only whether a token exists.
        final String idToken = signInAccount.getIdToken() != null ? signInAccount.getIdToken() : "";

        Log.i(TAG, String.format("Sign-in succeeded with idToken [%s], getting current player!", idToken.isEmpty() ? "" : "<redacted>"));

        // The player id lookup is the final check; only its success sets SignedIn.
        Games.getPlayersClient(_activity, signInAccount)
            .getCurrentPlayerId()
            .addOnCompleteListener(_activity, new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {

                    if (task.isSuccessful()) {
                        final String playerId = task.getResult();
                        Log.i(TAG, String.format("Player sign-in succeeded with playerId [%s]!", playerId));

                        _signInState = SignInState.SignedIn;
                        // The callback is null for onResume re-checks, where the result only
                        // updates the state.
                        if (callback != null) {
                            callback.onSignInFinished(playerId, idToken);
                        }

                    } else {
                        final Exception exception = task.getException();
                        final String errorMessage = _getErrorMessage(exception);

                        // Only an ApiException with SIGN_IN_REQUIRED counts: for example, an
                        // interactive signIn whose silent step succeeded but whose lookup returns
                        // this code goes to the sign-in screen; any other error ends in SignedOut.
                        final boolean signInRequired =
                            exception instanceof ApiException &&
                            ((ApiException)exception).getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED;

                        if (interactive && signInRequired) {
                            Log.w(TAG, String.format("Player sign-in failed with error [%s], trying to re-sign-in interactively!", errorMessage));

                            _signInInteractively(callback);

                        } else {
                            Log.w(TAG, String.format("Player sign-in failed with error [%s]!", errorMessage));

                            _signInState = SignInState.SignedOut;
                            if (callback != null) {
                                callback.onSignInFailed(errorMessage);
                            }
                        }
                    }
                }
            });
    }
}
