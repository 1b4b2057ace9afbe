/*
 * Shows one question from row gv.position of gv.datavalue and a live list of its comments.
 * initListKomentar listens under "komentar"/<question id>, and its callbacks parse each comment
 * into listp, which backs the SimpleAdapter sa, and into gv.commentvalue. Both stores keep the
 * same row order, so a list position is also a gv.commentvalue row. buatKomentar passes a new
 * comment to dc. A row tap runs likeKomentar, which passes a raised like count to dc and restarts
 * the activity. onDestroy detaches the listener.
 */
package system.mil.Tokan_takon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class detailActivity extends AppCompatActivity{
    private TextView judul, nama, ditail, kat, waktu;
    private TextView fieldkomentar;
    private DatabaseReference mDatabase, pertanyaanRef, komentarRef;
    private Button tandai, jawab;
    private String emails, idpertanyaan, idkomentar, komentar, time;
    private ImageView sendActiveButton;
    private ChildEventListener komentarListener;
    /**
     * Adapter rows, one per comment, each a map keyed "line1" to "line4". Row i here matches row i
     * of gv.commentvalue.
     */
    private ArrayList<HashMap<String, String>> listp  = new ArrayList<>();
    private ListView listKomentar;
    /**
     * Scratch fields written by every listener callback; item gets a fresh HashMap each time, so
     * rows already in listp are never changed through it.
     */
    private Map<String, Object> map;
    private HashMap<String, String> item;
    private String listBuilder = "";
    private SimpleAdapter sa;
    /**
     * The fields of globalVariabel are static, so reads through this instance see the values set
     * by other activities.
     */
    private globalVariabel gv = new globalVariabel();
    private dbController dc = new dbController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        judul = (TextView) findViewById(R.id.judul);
        nama  = (TextView) findViewById(R.id.nama);
        ditail = (TextView) findViewById(R.id.ditail);
        kat = (TextView) findViewById(R.id.kategori);
        waktu = (TextView) findViewById(R.id.waktu);
        fieldkomentar = (TextView) findViewById(R.id.commentfield);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        tandai = (Button) findViewById(R.id.btTanda);
        jawab  = (Button) findViewById(R.id.btJawab);
        sendActiveButton = (ImageView)findViewById(R.id.buttonSend);
        // The comment field starts empty, so the send view starts disabled.
        sendActiveButton.setEnabled(false);

        // gv.position must already point at the chosen question's row. Columns 3, 1, 5, 4 and 0
        // fill the title, author, time, category and detail views.
        judul.setText(gv.datavalue[gv.position][3]);
        nama.setText("Oleh: " + gv.datavalue[gv.position][1]);
        waktu.setText("Pada " + gv.datavalue[gv.position][5]);
        kat.setText("Kategori: " + gv.datavalue[gv.position][4]);
        ditail.setText(gv.datavalue[gv.position][0]);
        
        // initListKomentar must run first: it creates sa and listKomentar, which the text watcher
        // set up in initFieldKomentar reads on every keystroke.
        initListKomentar();
        initFieldKomentar();

    }

    @Override
    protected void onDestroy() {
        // The listener stays attached to the database until removed; without this it would keep
        // firing into a finished activity and keep writing gv.commentvalue.
        pertanyaanRef.removeEventListener(komentarListener);
        super.onDestroy();
    }

    public void buatKomentar(View V){
        this.emails = gv.emailUser;
        this.idpertanyaan = gv.datavalue[gv.position][2];
        // The post time is stored as the Date's default text form; the comment id is the current
        // epoch milliseconds as text.
        this.time = String.valueOf(Calendar.getInstance().getTime());
        this.idkomentar = String.valueOf(System.currentTimeMillis());
        // Concatenating with "" turns the CharSequence into a String; the text watcher keeps the
        // send view disabled while this would be empty.
        this.komentar = "" + this.fieldkomentar.getText();
        dc.createKomentar(mDatabase, idpertanyaan, idkomentar, emails, time, komentar);
        // Clearing the text fires the text watcher, which disables the send view and restores its
        // idle icon.
        this.fieldkomentar.setText("");
        this.fieldkomentar.clearFocus();

        // Focus may have moved to another view after clearFocus, so the keyboard is hidden through
        // whichever view holds focus now.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // sa.getCount() - 1 is the last row; on an empty list it is -1.
        listKomentar.setSelection(sa.getCount() - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_bagikan) {
            // Shares the title and detail, separated by a newline, as plain text; the chooser is
            // titled with the menu item's title.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, judul.getText() + "\n" + ditail.getText());
            startActivity(Intent.createChooser(share, item.getTitle()));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //method for item listener
    private void likeKomentar(long id){
        // Narrows the long row id to an int. A SimpleAdapter uses the
        // position as id.
        int idxs = (int) id;
        // Reads the like count of the comment in row idxs and writes it back to that comment's id.
        // A null or non-numeric value throws NumberFormatException.
        int likes = Integer.parseInt(gv.commentvalue[idxs][2]);
        // For example, a stored "3" is written back as "4".
        ++likes;
        dc.updateLikes(mDatabase,
                gv.datavalue[gv.position][2], gv.commentvalue[idxs][4],String.valueOf(likes));
        // Restarting rebuilds the list from scratch: the new instance attaches a fresh listener
        // whose row counter starts at 0 and rewrites gv.commentvalue from row 0.
        startActivity(new Intent(this, detailActivity.class));
        finish();
    }

    private void initListKomentar() {
        listKomentar = (ListView) findViewById(R.id.list_comment);
        // Maps line1 to the comment text, line2 to the sender, line3 to the post time and line4 to
        // the like count.
        sa = new SimpleAdapter(this, listp, R.layout.layout_komentar,
                new String[] { "line1", "line2", "line3","line4" },
                new int[] {R.id.komentar, R.id.pengirim, R.id.tanggal_post, R.id.likes_counter});
        listKomentar.setAdapter(sa);

        //item list listener
        listKomentar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                likeKomentar(id);
            }
        });

        komentarRef = mDatabase.child("komentar");
        pertanyaanRef = komentarRef.child(gv.datavalue[gv.position][2]);
        // addChildEventListener returns the listener it was given; it is stored so onDestroy can
        // remove it.
        komentarListener = pertanyaanRef.addChildEventListener(new ChildEventListener() {
            // Next free row in gv.commentvalue. It is shared by all callbacks of this listener and
            // goes back one on a removal; beyond 1500 rows the array write throws.
            int data  = 0;
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                item = new HashMap<>();
                // A comment node with children arrives as a Map; its entries print as "key=value".
                map  = (Map<String, Object>) dataSnapshot.getValue();
                Object[] x = map.entrySet().toArray();
                int y = x.length;
                Log.d("Panjang","Value is: " + String.valueOf(map));

                for(int a = 0; a < y; a++){
                    // Splits each "key=value" entry at its first "="; the value is all the rest.
                    String[] datax = String.valueOf(x[a]).split("=", 2);
                    // For example, "likes=4" gives ["likes", "4"]. Keys match case-insensitively,
                    // and other keys are ignored. A missing key leaves that line out of item and
                    // keeps the old text in its gv.commentvalue cell.
                    if(datax[0].equalsIgnoreCase("comment")) {
                        item.put("line1", datax[1]);
                        // gv.commentvalue columns: 0 comment, 1 email, 2 likes, 3 time, 4 id.
                        gv.commentvalue[data][0] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("email"))  {
                        item.put("line2", datax[1]);
                        gv.commentvalue[data][1] = datax[1];
                    }
                    // The id goes only to gv.commentvalue; it is not shown, but onChildChanged and
                    // onChildRemoved find a row by it.
                    if(datax[0].equalsIgnoreCase("id")){
                        gv.commentvalue[data][4] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("likes")) {
                        item.put("line4", datax[1]);
                        gv.commentvalue[data][2] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("time")){
                        item.put("line3", datax[1]);
                        gv.commentvalue[data][3] = datax[1];
                    }
                }
                // The row is committed once every key has been read.
                data++;
                // addItem appends the item just built, at index data - 1, the same row it filled
                // in gv.commentvalue.
                addItem();
                sa.notifyDataSetChanged();
            }


            // Same parsing as onChildAdded, into the changed comment's own row, the one that holds
            // its id.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                item = new HashMap<>();
                map  = (Map<String, Object>)dataSnapshot.getValue();
                int row = 0;
                while (row < data && !String.valueOf(map.get("id")).equals(gv.commentvalue[row][4])) row++;
                Object[] x = map.entrySet().toArray();
                int y = x.length;
                Log.d("Panjang","Value is: " + String.valueOf(map));
                for(int a = 0; a < y; a++){
                    String[] datax = String.valueOf(x[a]).split("=", 2);
                    if(datax[0].equalsIgnoreCase("comment")) {
                        item.put("line1", datax[1]);
                        gv.commentvalue[row][0] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("email"))  {
                        item.put("line2", datax[1]);
                        gv.commentvalue[row][1] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("likes")) {
                        item.put("line4", datax[1]);
                        gv.commentvalue[row][2] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("time")){
                        item.put("line3", datax[1]);
                        gv.commentvalue[row][3] = datax[1];
                    }
                }
                // Only that row's entry is replaced, so the order is kept. The id column is not
                // rewritten, because it is the key the row was found by.
                listp.set(row, item);
                sa.notifyDataSetChanged();
            }

            // A removal takes the removed comment's row, the one that holds its id, out of the
            // list and gv.commentvalue; the rows after it move up one.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                map  = (Map<String, Object>)dataSnapshot.getValue();
                Log.d("Panjang","Value is: " + String.valueOf(map));
                int row = 0;
                while (row < data && !String.valueOf(map.get("id")).equals(gv.commentvalue[row][4])) row++;
                listp.remove(row);
                // For example, with data = 3 and row = 1, data drops to 2 and one row (2) moves to
                // 1. arraycopy copies references to the inner arrays, so the old last row would
                // still share its array with the row before it.
                System.arraycopy(gv.commentvalue, row + 1, gv.commentvalue, row, --data - row);
                // Giving the freed last row a new array breaks that sharing; otherwise the next
                // added comment would overwrite the moved row.
                gv.commentvalue[data] = new String[6];
                sa.notifyDataSetChanged();
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void initFieldKomentar() {
        this.fieldkomentar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Before each edit, the list scrolls to its last row.
                listKomentar.setSelection(sa.getCount() - 1);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String changeable = "" + fieldkomentar.getText();
                listKomentar.setSelection(sa.getCount() - 1);
                // An empty field disables the send view and shows the idle icon; any text enables
                // it with the active icon. This runs on every change, including the clear in
                // buatKomentar.
                if(changeable.isEmpty()){
                    sendActiveButton.setEnabled(false);
                    sendActiveButton
                            .setImageResource(R.mipmap.ic_send_rounded);
                }else {
                    sendActiveButton
                            .setImageResource(R.mipmap.ic_send_active_round);
                    sendActiveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Appends the current item field, so it must follow the parse that filled item in
     * onChildAdded.
     */
    private  void addItem(){
        listp.add(item);
    }
}
