/*
 * Writes question and comment records to the Firebase Realtime Database under paths built from the
 * given ids. createPertanyaan stores the six fields MainActivity's listener reads under
 * pertanyaan/<id>, and keeps the same id as the "id" field that MainActivity matches rows by.
 * createKomentar stores a comment under komentar/<question id>/<comment id> with likes starting at
 * "0". updateLikes overwrites only that likes value.
 */
package system.mil.Tokan_takon;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

public class dbController {
    /**
     * Holds whatever reference the last create call was given; updateLikes uses its own argument
     * instead.
     */
    private DatabaseReference mDatabase;

    public void createPertanyaan(DatabaseReference ref, final String idpertanyaan, final String emails, final String judul,
                                 final String Detail, final String kat, final String dates){
        mDatabase = ref;
        Map<String, Object> taskMap = new HashMap<String, Object>();
        taskMap.put("id", idpertanyaan);
        taskMap.put("email", emails);
        taskMap.put("judul", judul);
        taskMap.put("detail", Detail);
        taskMap.put("kategori", kat);
        taskMap.put("post_date", dates);
        // updateChildren merges, so these six keys are replaced and any other keys under the node
        // stay.
        mDatabase.child("pertanyaan").child(idpertanyaan).updateChildren(taskMap);
    }
    public void createKomentar(DatabaseReference ref, final String idpertanyaan, final String idkomentar, final String email,
                                 final String time, final String komentar){
        mDatabase = ref;
        Map<String, Object> taskMap = new HashMap<String, Object>();
        taskMap.put("email", email);
        taskMap.put("time", time);
        taskMap.put("id", idkomentar);
        taskMap.put("comment", komentar);
        taskMap.put("likes","0");
        mDatabase.child("komentar").child(idpertanyaan).child(idkomentar).updateChildren(taskMap);
    }

    public void updateLikes(DatabaseReference ref, final String idPertanyaan, final String idKomentar, final String likes){
        // setValue replaces just the likes string, and the caller supplies the new count as text.
        ref.child("komentar").child(idPertanyaan).child(idKomentar).child("likes").setValue(likes);
    }
}
