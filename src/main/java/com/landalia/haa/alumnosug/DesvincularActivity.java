/*
 * Unlinks this device from the student's account. The user types the number and password.
 * Desvincular checks that both are filled in and within length limits, then sends them to the
 * server together with the stored phone identifier. On success it clears the stored credentials
 * and opens MainActivity, finishing itself; any other outcome leaves the preferences untouched and
 * shows a toast.
 */
package com.landalia.haa.alumnosug;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class DesvincularActivity extends AppCompatActivity {
    private EditText _edtUsr;
    private EditText _edtPsw;
    private SharedPreferences sharedPref;

    private ServiciosClient sc=new ServiciosClient();
    private String sUsuario = "";
    private String sPassword = "";
    private String sSmartPhone = "";
    private int iNUA = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desvincular);

        _edtUsr = findViewById(R.id.edtDesvUsr);
        _edtPsw = findViewById(R.id.edtDesvPsw);
        sharedPref = getSharedPreferences("creds", Context.MODE_PRIVATE);
        // Only the stored phone identifier is read here. The number and password come from the
        // form when the button is clicked.
        sSmartPhone = sharedPref.getString("usr_sp", "");

    }

    /**
     * Click handler. Empty fields and a server refusal show the same message, while overlong input
     * clears both fields.
     */
    public void Desvincular(View v){
        boolean result=false;
        sUsuario = _edtUsr.getText().toString();
        sPassword = _edtPsw.getText().toString();

        if(!sUsuario.equals("") && !sPassword.equals("")){
            // The limits are at most 8 characters for the number and at most 16 for the password.
            if(sUsuario.length()>8 || sPassword.length()>16){
                _edtUsr.setText("");
                _edtPsw.setText("");
                Toast.makeText(this, getText(R.string.str_long_car), Toast.LENGTH_LONG).show();
            } else {
                // Assumes the number field holds only digits; Integer.parseInt throws
                // NumberFormatException on any other text.
                iNUA = Integer.parseInt(sUsuario);

                if(sc.HayConexion(this)) {
                    result = sc.RequestDesvincular(iNUA, sPassword, sSmartPhone);
                    if(result){
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // clear removes every key in "creds", including the name and picture, not
                        // just the password. commit writes synchronously before the next screen
                        // starts.
                        editor.clear();
                        editor.commit();

                        Toast.makeText(this, getString(R.string.str_desvincular2), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(this,MainActivity.class);
                        startActivity(intent);
                        // finish takes this screen off the back stack, so pressing Back does not
                        // return to it.
                        finish();
                    } else {
                        Toast.makeText(this, getString(R.string.str_no_desvincular), Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(this, getString(R.string.str_nocon), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.str_no_desvincular), Toast.LENGTH_SHORT).show();
        }



    }
}
