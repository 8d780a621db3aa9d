/*
 * AccountManager.signUp reports the decrypted reply text or an error message here.
 */
package unnamed;

public interface SignupListener {
    public void onSignupSuccess(String message);

    public void onSignupError(String message);
}
