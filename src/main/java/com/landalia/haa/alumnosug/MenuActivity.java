/*
 * Main menu shown after login. onCreate reads the saved user number, password and device
 * identifier from "creds" and, when online, shows the HTML returned by RequestAvisoMenu in a
 * WebView. Each ver* method is a click handler that opens one other screen without extras, so
 * those screens load their own data. The menu does not finish itself and stays below them on the
 * back stack.
 */
package com.landalia.haa.alumnosug;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

public class MenuActivity extends AppCompatActivity {
    private ServiciosClient sc = new ServiciosClient();
    private WebView _wvMenu;

    private int iUsuario = 0;
    private String sPassword = "";
    private String sSmartPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        SharedPreferences sharedPref = getSharedPreferences("creds",Context.MODE_PRIVATE);

        _wvMenu = findViewById(R.id.wvMenu);

        // The defaults 0 and "" apply only when no login has been saved.
        iUsuario = sharedPref.getInt("usr_nua", 0);
        sPassword = sharedPref.getString("usr_pass", "");
        sSmartPhone = sharedPref.getString("usr_sp", "");

        if(sc.HayConexion(this)) {
            String htm = sc.RequestAvisoMenu(iUsuario, sPassword, sSmartPhone);

            // The markup from the service is shown as received, declared as UTF-8 HTML.
            _wvMenu.loadDataWithBaseURL("", htm, "text/html", "UTF-8", null);
        } else{
            Toast.makeText(this, "ERROR: No hay conexión a internet.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Opens plan selection, the entry point to the kardex and semaforo screens.
     */
    public void verKardex(View v){
        Intent i = new Intent(this, SeleccionProgActivity.class);

        startActivity(i);
    }

    public void verCredencial(View v){
        Intent i = new Intent(this, CredencialActivity.class);

        startActivity(i);
    }

    public void verHorario(View v){
        Intent i = new Intent(this, HorarioActivity.class);

        startActivity(i);
    }

    public void verActividades(View v){
        Intent i = new Intent(this, ActividadesActivity.class);

        startActivity(i);
    }

    public void verDesvincular(View v){
        Intent i = new Intent(this, DesvincularActivity.class);

        startActivity(i);
    }

    public void verAvisos(View v){
        Intent i = new Intent(this, AvisosActivity.class);

        startActivity(i);
    }

    public void verSedes(View v){
        Intent i = new Intent(this, MapActivity.class);

        startActivity(i);
    }

    public void verBecaAlim(View v){
        Intent i = new Intent(this, BecaActivity.class);

        startActivity(i);
    }
}
