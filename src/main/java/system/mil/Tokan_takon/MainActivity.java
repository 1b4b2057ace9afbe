/*
 * Shows a drawer-based home screen whose list mirrors the children under the Firebase node
 * "pertanyaan", and sends taps on to other activities. initListPertanyaan binds a SimpleAdapter to
 * listp and attaches a ChildEventListener. That listener's callbacks keep listp and the
 * gv.datavalue table in step, row for row, and then ask the adapter to redraw. Tapping a row
 * stores its position in gv.position before opening detailActivity, so that one index names the
 * same row in both tables. The listener reference is kept so onDestroy can detach it, which needs
 * initListPertanyaan to have run in onCreate first.
 */
package system.mil.Tokan_takon;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private FirebaseAuth firebaseAuth;
    private DrawerLayout drawer;
    private TextView emailusers;
    /**
     * Row being built by the current listener callback; each callback assigns a new HashMap before
     * filling it.
     */
    private HashMap<String, String> item;
    private SimpleAdapter sa;
    private NavigationView nav_keluar;
    /**
     * Backing list the adapter draws, one map per child in arrival order, with keys "id" and
     * line1..line3.
     */
    private ArrayList<HashMap<String, String>> listp = new ArrayList<HashMap<String, String>>();
    private String listBuilder="";

    private DatabaseReference dref, pertanyaanRef;
    /**
     * Kept from addChildEventListener so that onDestroy can detach this same listener from
     * pertanyaanRef.
     */
    private ChildEventListener pertanyaanListener;
    private ListView listPertanyaan;
    private Map<String, Object> map;
    //Global variabel
    private globalVariabel gv = new globalVariabel();
    private TextView textuser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        firebaseAuth = FirebaseAuth.getInstance();
        if(firebaseAuth.getCurrentUser()==null){
            nav_keluar = (NavigationView) findViewById(R.id.nav_keluar);
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,keluhanActivity.class));
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as a drawer listener lets its toolbar icon follow the drawer, and
        // syncState sets the icon to the drawer's current state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);
        initListPertanyaan();
        // The e-mail label sits in the drawer header, so it is looked up through the header view
        // returned by getHeaderView(0).
        this.emailusers = (TextView)headerView.findViewById(R.id.useractive);
        emailusers.setText(gv.emailUser);

    }

    @Override
    protected void onDestroy() {
        // Detaches the listener attached in initListPertanyaan, so its callbacks stop touching
        // listp and the adapter once the activity is gone.
        pertanyaanRef.removeEventListener(pertanyaanListener);
        super.onDestroy();
    }

    /**
     * The (View) signature is the form a layout's android:onClick handler takes; it opens the
     * drawer from the start edge.
     */
    public void openDrawerByIcon(View view){
        drawer.openDrawer(GravityCompat.START);
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only when the drawer is shut does it leave the
        // activity as usual.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.beranda) {
            // A plain Intent with no flags is used, so how the new MainActivity stacks depends on
            // the activity's launch mode.
            startActivity(new Intent(this,MainActivity.class));

        } else if (id == R.id.favorites) {
            Toast.makeText(this,"Fitur ini belum tersedia di versi alpha!",Toast.LENGTH_SHORT).show();

        } else if (id == R.id.aboutes) {
            startActivity(new Intent(this,Tentang.class));
        }else if (id == R.id.nav_keluar) {
            // Signs out of Firebase and then closes this activity.
            firebaseAuth.signOut();
            finish();
        }

        // Every branch falls through to closing the drawer, and returning true marks the tapped
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * SimpleAdapter reports an item's id as its position, so id is the row index shared by listp
     * and gv.datavalue.
     */
    private void gotodetail(long id){

        gv.position= (int) id ;
        startActivity(new Intent(MainActivity.this, detailActivity.class));
    }

    private void initListPertanyaan()
    {
        listPertanyaan = (ListView)findViewById(R.id.listpertanyaan);
        // Keys line1..line3 fill judul, pengirim and tanggal_post.
        sa = new SimpleAdapter(this,listp,R.layout.layout_pertanyaan,new String[]{"line1","line2","line3"},new int[] {R.id.judul,R.id.pengirim,R.id.tanggal_post});
        listPertanyaan.setAdapter(sa);
        // Row clicks pass the item id, not the clicked view, to gotodetail.
        listPertanyaan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                gotodetail(l);
            }
        });


        dref = FirebaseDatabase.getInstance().getReference();
        pertanyaanRef = dref.child("pertanyaan");
        // Firebase first calls onChildAdded once for each child already under pertanyaan and then
        // once for each new one, so the list fills from the existing data before showing live
        // additions.
        pertanyaanListener = pertanyaanRef.addChildEventListener(new ChildEventListener() {
            // Counts the rows filled so far: it is the next free row in gv.datavalue and matches
            // listp.size() while every callback keeps both in step.
            int data =0;
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // A new map per child keeps rows already in listp from being overwritten through
                // the shared item field.
                item = new HashMap<String, String>();
                map = (Map<String, Object>) dataSnapshot.getValue();
                // The value is cast to a Map, so each child is expected to be an object of named
                // fields, and its entries are walked by their string form rather than looked up by
                // key.
                Object[] x = map.entrySet().toArray();
                int y = x.length;
                Log.d("Panjang", "Value is: " + String.valueOf(map));

                // Each recognised key, matched without regard to case, fills a fixed column:
                // detail 0, email 1, id 2, judul 3, kategori 4, post_date 5; other keys are
                // ignored. For example, a child {id=7, judul=Q} arriving with data 0 sets
                // gv.datavalue[0][2]="7" and [0][3]="Q", and item becomes {id=7, line1=Q}.
                for (int a =0; a<y;a++){
                    // Each entry prints as "key=value"; the value is all the text after the first "=".
                    String[] datax = String.valueOf(x[a]).split("=", 2);

                    if(datax[0].equalsIgnoreCase("detail")) {
                        gv.datavalue[data][0] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("email")) {
                        listBuilder+= System.getProperty("line.separator")+"Oleh: "+datax[1];
                        item.put("line2",datax[1]);
                        gv.datavalue[data][1] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("id")){
                        item.put("id",datax[1]);
                        gv.datavalue[data][2] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("judul")) {
                        item.put("line1",datax[1]);
                        gv.datavalue[data][3] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("kategori")){
                        gv.datavalue[data][4] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("post_date")){
                        item.put("line3",datax[1]);
                        gv.datavalue[data][5] = datax[1];
                    }
                }
                // With every field read, the counter advances and the item is appended to the list.
                data++;
                addItem();
                // SimpleAdapter reads listp directly, so the new row is drawn only after
                // notifyDataSetChanged.
                sa.notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Built afresh so that listp.set below puts a new map in the row instead of
                // editing the old one.
                item = new HashMap<String, String>();
                map = (Map<String, Object>) dataSnapshot.getValue();
                // A changed child replaces its own row, the one that holds its id.
                int row = 0;
                while (row < data && !String.valueOf(map.get("id")).equals(listp.get(row).get("id"))) row++;
                // The search stops at the first row whose "id" equals the child's id; with ids [a,
                // b, c] and b changed, row is 1. The fields below overwrite that row's columns
                // using onChildAdded's column numbers, except that id is not written to column 2.
                Object[] x = map.entrySet().toArray();
                int y = x.length;
                for (int a =0; a<y;a++){
                    String[] datax = String.valueOf(x[a]).split("=", 2);
                    if(datax[0].equalsIgnoreCase("detail")) {
                        gv.datavalue[row][0] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("id")){
                        item.put("id",datax[1]);
                    }
                    if(datax[0].equalsIgnoreCase("judul")) {
                        item.put("line1",datax[1]);
                        gv.datavalue[row][3] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("email")) {
                        listBuilder+= System.getProperty("line.separator")+"Oleh: "+datax[1];
                        Log.d("TAG", "Value is: " + datax[1]);
                        item.put("line2",datax[1]);
                        gv.datavalue[row][1] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("kategori")){
                        gv.datavalue[row][4] = datax[1];
                    }
                    if(datax[0].equalsIgnoreCase("post_date")){
                        item.put("line3",datax[1]);
                        gv.datavalue[row][5] = datax[1];
                    }
                }
                // set keeps the row's position, so a gv.position taken earlier still points at the
                // same child.
                listp.set(row, item);

                sa.notifyDataSetChanged();
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Only the removed child's row, the one that holds its id, leaves the list, and the
                // rows after it move up one. gv.datavalue is shared by every open list, so only the
                // first of them to hear the removal moves its rows.
                map = (Map<String, Object>) dataSnapshot.getValue();
                // The deleted child's "id" field, not the snapshot key, is what locates its row.
                String id = String.valueOf(map.get("id"));
                int row = 0;
                while (row < data && !id.equals(listp.get(row).get("id"))) row++;
                listp.remove(row);
                if (id.equals(gv.datavalue[row][2])) {
                    // Example with data 3 and row 0: rows 1 and 2 move to 0 and 1 (count 3-0-1 =
                    // 2), and row 2 is then reset to an empty String[6].
                    System.arraycopy(gv.datavalue, row + 1, gv.datavalue, row, data - row - 1);
                    gv.datavalue[data - 1] = new String[6];
                }
                // data drops after every removal, so it stays equal to the shortened listp.
                data--;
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
    private void addItem(){
        // Appends the item field, so it has to run after the callback has finished filling item.
        listp.add(item);
    }

    private void informer(){
        // Shows a long-duration toast with a fixed message.
        Toast.makeText(this, "Memperbarui daftar..., ", Toast.LENGTH_LONG).show();
    }

}
