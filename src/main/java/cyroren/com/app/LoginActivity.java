/*
 * Collects a name, email and password and hands them to the AccountManager singleton, for login or
 * for signup, with this activity as the callback for both. A success of either kind closes the
 * activity and returns to the screen that started it. An error of either kind is shown as a long
 * toast and leaves the form filled in for another try.
 */
package cyroren.com.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.AccountManager;
import unnamed.LoginListener;
import unnamed.SignupListener;

/**
 * Login with email and password, or signup with a name as well; back to the app once done.
 */
public class LoginActivity extends AppCompatActivity implements LoginListener, SignupListener {

    private EditText nameInput, emailInput, passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        nameInput = (EditText) findViewById(R.id.input_name);
        emailInput = (EditText) findViewById(R.id.input_email);
        passwordInput = (EditText) findViewById(R.id.input_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login sends only the email and password; the name field is ignored. The fields
                // are read at tap time, so every edit made up to the tap counts.
                AccountManager.getInstance().login(getApplicationContext(), emailInput.getText().toString(),
                        passwordInput.getText().toString(), LoginActivity.this);
            }
        });
        findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountManager.getInstance().signUp(getApplicationContext(), nameInput.getText().toString(),
                        emailInput.getText().toString(), passwordInput.getText().toString(), LoginActivity.this);
            }
        });
    }

    @Override
    public void onSuccess() {
        // Closing is the only reaction to a successful login.
        finish();
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSignupSuccess(String message) {
        // The signup message is dropped; success just closes the screen like a login does.
        finish();
    }

    @Override
    public void onSignupError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
