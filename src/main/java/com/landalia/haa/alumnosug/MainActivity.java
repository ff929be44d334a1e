/*
 * Logs a user in, either silently from credentials saved in the private "creds" preferences or
 * from the username and password typed into two fields, and opens MenuActivity on success.
 * onCreate tries the saved values first: when online it checks them again through
 * ServiciosClient.RequestLogin and clears them if rejected, and when offline it opens the menu
 * anyway. With nothing saved, it asks for phone-state and location permissions. Acceder, wired as
 * a view click handler, checks field lengths, reads a device identifier through GetNumeroTelefono,
 * logs in, and saves user number, password, identifier, name and picture for the other screens to
 * read.
 */
package com.landalia.haa.alumnosug;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so Acceder depends on onCreate having run first.
     */
    private ServiciosClient sc;
    private EditText _edtUsuario;
    private EditText _edtPassword;

    /**
     * Overwritten on every Acceder call from the two fields and the telephony lookup.
     */
    private String sUsuario = "";
    private String sPassword = "";
    private String sSmartPhone = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sc = new ServiciosClient();

        _edtUsuario = findViewById(R.id.edtUsuario);
        _edtPassword = findViewById(R.id.edtPassword);

        SharedPreferences sharedPref = getSharedPreferences("creds",Context.MODE_PRIVATE);

        // The presence of usr_nua, which Acceder writes after a successful login, marks a saved
        // session.
        if(sharedPref.contains("usr_nua")) {
            int pNUA = sharedPref.getInt("usr_nua", 0);
            String pPass = sharedPref.getString("usr_pass", "0");
            String pSP = sharedPref.getString("usr_sp", "0");

            Intent in = new Intent(this, MenuActivity.class);
            if(sc.HayConexion(this)) {
                // The last argument is 0 here and 1 in Acceder; the reply must be exactly the
                // string "true" to count as accepted.
                if (sc.RequestLogin(pNUA, pPass, pSP, 0).equals("true")) {

                    startActivity(in);
                    // finish removes the login screen, so Back from the menu does not return here.
                    finish();

                } else {
                    // A rejected login clears every saved key, so the next launch takes the
                    // permission branch and the user must type the credentials again.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.clear();
                    editor.commit();

                    Toast.makeText(this, getString(R.string.str_cred_error), Toast.LENGTH_LONG).show();
                }
            }else{
                // Offline, the menu opens with the saved values unchecked.
                startActivity(in);
                finish();
            }

        }else{

            // Request code 2 is the same one GetNumeroTelefono uses for this permission.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 2);
            }

            // Location is requested only when neither fine nor coarse location is granted; holding
            // either one skips the request.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);

            }
        }
    }

    /**
     * Any exception, including NumberFormatException from an empty or non-numeric username or a
     * short split result, ends in the same credentials error toast.
     */
    public void Acceder(View v){

        try {

            sUsuario = _edtUsuario.getText().toString();
            sPassword = _edtPassword.getText().toString();

            // Username up to 8 characters and password up to 16; a 9-character username, for
            // example, empties both fields. Eight digits always fit in an int.
            if((sUsuario.length() > 8) || (sPassword.length() > 16)){
                _edtUsuario.setText("");
                _edtPassword.setText("");

                Toast.makeText(this, getText(R.string.str_long_car), Toast.LENGTH_LONG).show();
            } else {
                // May be "" when phone-state permission is missing; the login still goes ahead
                // with that value.
                sSmartPhone = GetNumeroTelefono();

                if (sc.HayConexion(this)) {
                    String login = sc.RequestLogin(Integer.parseInt(sUsuario), sPassword, sSmartPhone, 1);


                    if (login.equals("true")) {

                        // The reply is split on "_": element 0 is the name and 1 the picture. A
                        // reply without "_" throws at the picture index and lands in the catch.
                        String[] arrNom_pic = sc.RequestNombre_Foto(Integer.parseInt(sUsuario), sPassword, sSmartPhone).split("_");

                        SharedPreferences sharedPref = getSharedPreferences("creds",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();

                        editor.putInt("usr_nua", Integer.parseInt(sUsuario));
                        editor.putString("usr_pass", sPassword);
                        editor.putString("usr_sp", sSmartPhone);
                        editor.putString("usr_name", arrNom_pic[0]);
                        editor.putString("usr_picture", arrNom_pic[1]);
                        // commit writes synchronously, so the values are stored before
                        // MenuActivity reads them in its onCreate.
                        editor.commit();

                        Intent in = new Intent(this, MenuActivity.class);
                        startActivity(in);
                        finish();

                    } else {
                        Toast.makeText(this, "ERROR: No coinciden sus credenciales, o su cuenta está asociada a otro Smartphone.", Toast.LENGTH_LONG).show();
                    }


                } else {
                    Toast.makeText(this, "ERROR: No hay conexión a internet.", Toast.LENGTH_LONG).show();
                }
            }
        }catch(Exception e){
            Toast.makeText(this, "ERROR: No coinciden sus credenciales, o su cuenta está asociada a otro Smartphone.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the line number on API 23 and later when phone-state permission is granted, the SIM
     * serial on older versions, and "" when permission is missing; in that case it only requests
     * the permission.
     */
    private String GetNumeroTelefono (){
        String numero = "";

        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 2);
            }else{
                TelephonyManager t = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                numero = t.getLine1Number();
            }
        }else {
            TelephonyManager t = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            numero = t.getSimSerialNumber();
        }

        return  numero;

    }
}
