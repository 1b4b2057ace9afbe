/*
 * Registers a new account with Firebase email/password auth and, on success, sends the user on to
 * loginActivity. A tap on buttono runs registeruser, which checks both fields, shows a progress
 * dialog and calls createUserWithEmailAndPassword. The completion callback records the email in gv
 * and, through savePreferences, in SharedPreferences before leaving. The dialog is dismissed after
 * either outcome.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class daftarActivity extends AppCompatActivity implements View.OnClickListener{

    //View Objects
    public Button buttono;
    private EditText editemail;
    public EditText editpass;
    private TextView link_signUp;
    private FirebaseAuth firebaseAuth;
    /**
     * Created once in onCreate and shown for the length of one registration request.
     */
    private ProgressDialog progressDialog;
    private globalVariabel gv = new globalVariabel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_daftar);
        firebaseAuth = FirebaseAuth.getInstance();//Firebase auth object
        progressDialog = new ProgressDialog(this);

        buttono = (Button) findViewById(R.id.buttono);

        editemail = (EditText) findViewById(R.id.email);
        editpass = (EditText) findViewById(R.id.pass);

        // The activity itself is the click listener, and onClick tells the views apart by
        // identity.
        buttono.setOnClickListener(this);
    }


    //registringuser
    private void registeruser(){
        // Both values are trimmed, so input made only of spaces counts as empty.
        String email = editemail.getText().toString().trim();
        String password =  editpass.getText().toString().trim();

        // Email is checked before password, so when both are empty only the email toast appears.
        if(TextUtils.isEmpty(email)){
            Toast.makeText(this,"Email tidak boleh kosong! ",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(password)) {
            Toast.makeText(this,"Password tidak boleh kosong! ",Toast.LENGTH_SHORT).show();
        }else{
            progressDialog.setMessage("memuat...");
            progressDialog.show();

            // The request is asynchronous: registeruser returns at once and the result arrives in
            // onComplete. Passing this activity scopes the listener to it, so the listener is
            // dropped when the activity stops.
            firebaseAuth.createUserWithEmailAndPassword(email,password)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if(task.isSuccessful()){
                                // Only an accepted email becomes the current user and is saved.
                                gv.emailUser = email;
                                savePreferences();
                                Toast.makeText(daftarActivity.this,"Registrasi berhasil, Selamat Datang!.",Toast.LENGTH_LONG).show();
                                startActivity(new Intent(getApplicationContext(),loginActivity.class));
                                finish();
                            }else {
                                Toast.makeText(daftarActivity.this,"Registrasi bermasalah",Toast.LENGTH_LONG).show();
                            }
                            // Placed after both branches so that either result closes the dialog.
                            progressDialog.dismiss();

                        }
                    });

        }
    }
    /**
     * Writes the user name and password entries to the PREFS_NAME preferences file; the password
     * entry is set to an empty string, so only the email is kept.
     */
    private void savePreferences(){

        SharedPreferences settings = getSharedPreferences(gv.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        gv.UnameValue=gv.emailUser;
        gv.PasswordValue="";
        System.out.println("onPause save name: "+gv.UnameValue);
        System.out.println("onPause save password: "+gv.PasswordValue);

        editor.putString(gv.PREF_UNAME, gv.UnameValue);
        editor.putString(gv.PREF_PASSWORD, gv.PasswordValue);

        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }

    public void goToLogin(View view){
        // finish removes this screen, so Back from login does not return here.
        startActivity(new Intent(this,loginActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        if(view == buttono){
            registeruser();
            if(view == link_signUp){
                startActivity(new Intent(this,loginActivity.class));
            }
        }
    }
}
