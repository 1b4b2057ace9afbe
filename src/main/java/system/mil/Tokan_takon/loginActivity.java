/*
 * Signs a user in with email and password and opens the question list. onCreate inflates the
 * fullscreen layout, finds the fields and pre-fills them from saved preferences. A click on the
 * login button runs loginuser, which checks the trimmed fields, shows a progress dialog and asks
 * FirebaseAuth to sign in. The answer arrives later in a completion callback: on success it stores
 * the email in globalVariabel and replaces this screen with MainActivity; on failure it shows a
 * toast and leaves the screen open.
 */
package system.mil.Tokan_takon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Login screen: fills in the saved login, signs in with email/password and opens the question list.
 */
public class loginActivity extends AppCompatActivity implements View.OnClickListener{

    //View Objects
    public Button buttonLogin;
    private EditText editemail;
    public EditText editpass;
    private FirebaseAuth firebaseAuth;
    private ProgressDialog progressDialog;
    /**
     * emailUser is static (the tests write globalVariabel.emailUser directly), so the email set
     * through this per-screen instance is still there for MainActivity after this activity
     * finishes.
     */
    private globalVariabel gv = new globalVariabel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        firebaseAuth = FirebaseAuth.getInstance();//Firebase auth object
        progressDialog = new ProgressDialog(this);

        buttonLogin = (Button) findViewById(R.id.buttonLogin);

        editemail = (EditText) findViewById(R.id.email);
        editpass = (EditText) findViewById(R.id.pass);

        // Must come after the findViewById calls, because loadPreferences writes into editemail
        // and editpass.
        loadPreferences();
        buttonLogin.setOnClickListener(this);
    }

    //login user
    private void loginuser(){
        // Both values are trimmed, so a password of only spaces counts as empty and the email is
        // sent without surrounding spaces.
        String email = editemail.getText().toString().trim();
        String password =  editpass.getText().toString().trim();

        if(TextUtils.isEmpty(email)){
            Toast.makeText(this,"Email tidak boleh kosong! ",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(password)) {
            Toast.makeText(this,"Password tidak boleh kosong! ",Toast.LENGTH_SHORT).show();
        }else{
            // Final copy so the anonymous listener can read it; the callback runs after this
            // method has returned.
            final String emailUser = email;
            progressDialog.setMessage("memuat...");
            progressDialog.show();

            // The listener is bound to this activity, so the Tasks library drops it when the
            // activity stops; the result is delivered on the main thread, never inside this call.
            firebaseAuth.signInWithEmailAndPassword(email,password)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if(task.isSuccessful()){
                                gv.emailUser = emailUser;
                                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                                // Finishing removes login from the back stack, so Back from the
                                // question list does not come back here.
                                finish();
                            }else {
                                Toast.makeText(loginActivity.this,"Login gagal, periksa email dan password",Toast.LENGTH_LONG).show();
                            }
                            // Runs on both the success and the failure branch, so the dialog never
                            // stays up.
                            progressDialog.dismiss();

                        }
                    });
        }
    }
    private void loadPreferences(){

        // getString returns the gv default when a key has never been saved, for example before the
        // first registration.
        SharedPreferences settings = getSharedPreferences(gv.PREFS_NAME, MODE_PRIVATE);

        gv.UnameValue = settings.getString(gv.PREF_UNAME, gv.DefaultUnameValue);
        gv.PasswordValue = settings.getString(gv.PREF_PASSWORD, gv.DefaultPasswordValue);

        editemail.setText(gv.UnameValue);
        editpass.setText(gv.PasswordValue);
    }

    /**
     * The view argument is unused, so null works. Login finishes, so the registration screen has
     * to start login again itself.
     */
    public void goToDaftar(View view){
        startActivity(new Intent(this,daftarActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Compared by reference; any other view that uses this listener is ignored.
        if(view == buttonLogin){
            loginuser();
        }
    }
}
