/*
 * Shows the student's notices in a WebView. It reads the credentials from the "creds" preferences,
 * asks the server for the notices HTML and loads it. When the reply carries no notices, a small
 * centered banner with the "no notices" string is built locally instead. Without a connection only
 * a toast is shown.
 */
package com.landalia.haa.alumnosug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.Toast;

public class AvisosActivity extends AppCompatActivity {
    private WebView _wvAvisos;

    private ServiciosClient sc=new ServiciosClient();
    private int iUsuario=0;
    private String sPassword="";
    private String sSmartPhone="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avisos);

        SharedPreferences sharedPref = getSharedPreferences("creds", Context.MODE_PRIVATE);
        _wvAvisos=findViewById(R.id.wvAvisos);
        iUsuario = sharedPref.getInt("usr_nua",0);
        sPassword = sharedPref.getString("usr_pass","");
        sSmartPhone = sharedPref.getString("usr_sp","");

        if(sc.HayConexion(this)) {
            String htm=sc.RequestGetAvisos(iUsuario, sPassword, sSmartPhone);
            // An empty reply and the text "anyType{}" both count as having no notices, so the user
            // sees a message rather than a blank page.
            if(htm.equals("") || htm.equals("anyType{}")){
                htm="<html><body><center>" +
                        "<div style='margin-top: 34px; background-color: #bd1e3f; padding: 6px; color: #fff;'><p>"+
                        getString(R.string.str_no_avisos)+
                        "</p></div></center></body></html>";
            }
            _wvAvisos.loadDataWithBaseURL("", htm,"text/html", "UTF-8",null);
        } else{
            Toast.makeText(this, getString(R.string.str_nocon), Toast.LENGTH_LONG).show();
        }
    }
}
