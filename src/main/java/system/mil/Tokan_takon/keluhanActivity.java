/*
 * Lets the user write a new question, with title, detail and category, in a full-screen layout.
 * The send menu item runs getValueInput. It reads the fields, makes an id from the current epoch
 * milliseconds and the date text, and calls sendToBase only when title and detail are both
 * non-empty; otherwise a toast asks for the empty fields. sendToBase passes the values to dc and
 * finishes. Back opens MainActivity.
 */
package system.mil.Tokan_takon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;

public class keluhanActivity extends AppCompatActivity {
    private Spinner kategori;
    private TextView judulPertanyaan, detailPertanyaan;
    private String emails, idpertanyaan;
    private String kat, judul, Detail, dates;
    private DatabaseReference mDatabase;
    private dbController dc = new dbController();
    private globalVariabel gv = new globalVariabel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_keluhan);

        mDatabase = FirebaseDatabase.getInstance().getReference();

        judulPertanyaan = (TextView) findViewById(R.id.judul_pertanyaan);
        detailPertanyaan= (TextView) findViewById(R.id.detail_pertanyaan);
        kategori = (Spinner) findViewById(R.id.kategori_pertanyaan);
    }

    private void getValueInput(){
        this.idpertanyaan = String.valueOf(System.currentTimeMillis());
        this.emails = gv.emailUser;
        this.judul  = "" + judulPertanyaan.getText();
        this.Detail = "" + detailPertanyaan.getText();
        // getSelectedItem returns null when the spinner has no items, and then toString throws;
        // the category is not checked for emptiness.
        this.kat    = kategori.getSelectedItem().toString();
        this.dates  = String.valueOf(Calendar.getInstance().getTime());
        // Only the title and detail are required; whitespace-only text counts as filled.
        if(!this.judul.isEmpty() && !this.Detail.isEmpty())
            sendToBase();
        else
            Toast.makeText(this, "Lengkapi kolom yang masih kosong!", Toast.LENGTH_SHORT).show();
    }

    private void sendToBase(){
        dc.createPertanyaan(mDatabase, this.idpertanyaan,this.emails,
                this.judul, this.Detail, this.kat, this.dates);
        // The activity finishes right after the call, without waiting for any result, so the toast
        // only announces the send.
        Toast.makeText(this, "Menambahkan Pertanyaan, Mohon tunggu sebentar...", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_keluhan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.kirim) {
            getValueInput();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // Back starts MainActivity as a new activity and finishes this one, instead of only
        // popping back.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
