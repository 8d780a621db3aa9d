/*
 * AccountManager.login reports success, or an error message, through this callback.
 */
package unnamed;

public interface LoginListener {
    public void onError(String message);

    public void onSuccess();
}
