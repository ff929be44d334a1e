/*
 * Loads the signed-in student's activities as server-rendered HTML into a WebView and lets that
 * page call back into the app. onCreate reads the stored credentials from the "creds" preferences,
 * turns on JavaScript and DOM storage, and registers WebAppInterface under the name "Android".
 * Only after that does it request and load the page, so the page's scripts can reach the bridge as
 * soon as they run. Without a connection no request is made and a toast is shown instead.
 */
package com.landalia.haa.alumnosug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

public class ActividadesActivity extends AppCompatActivity {
    private WebView _wvActividades;

    ServiciosClient sc=new ServiciosClient();
    private int iUsuario=0;
    private String sPassword="";
    private String sSmartPhone="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividades);

        // Missing keys fall back to 0 and empty strings, and these defaults are sent to the server
        // as they are.
        SharedPreferences sharedPref = getSharedPreferences("creds", Context.MODE_PRIVATE);
        iUsuario = sharedPref.getInt("usr_nua",0);
        sPassword = sharedPref.getString("usr_pass","");
        sSmartPhone = sharedPref.getString("usr_sp","");
        _wvActividades=findViewById(R.id.wvActividades);
        _wvActividades.getSettings().setJavaScriptEnabled(true);
        _wvActividades.getSettings().setDomStorageEnabled(true);

        // This must come before loadDataWithBaseURL so that the bridge object already exists when
        // the page's scripts first run.
        _wvActividades.addJavascriptInterface(new WebAppInterface(this), "Android");

        if(sc.HayConexion(this)) {
            String htm=sc.RequestGetActividades(iUsuario, sPassword, sSmartPhone);
            _wvActividades.loadDataWithBaseURL("", htm,"text/html", "UTF-8",null);

        } else{
            Toast.makeText(this, getString(R.string.str_nocon), Toast.LENGTH_LONG).show();
        }
    }

    /** Bridge exposed to the page's JavaScript as "Android" */
    public class WebAppInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        WebAppInterface(Context pContext) {
            mContext = pContext;
        }
        /** Show a toast from the web page */
        @JavascriptInterface
        public void ActividadSelected(String pDesc) {
            Toast.makeText(ActividadesActivity.this, pDesc, Toast.LENGTH_LONG).show();
        }
    }
}
