package system.mil.Tokan_takon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * About screen: the app's name and what it is for.
 */
public class Tentang extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout alone makes this screen; no views are looked up or wired.
        setContentView(R.layout.activity_tentang);
    }
}
