/*
 * Lets the user pick one of their plans and shows the kardex HTML for it, with four buttons
 * coloured from the service. onCreate loads the plans for the saved user, fills the spinner with
 * their names and records each position's plan id in spinnerMap. Selecting a plan looks that id up
 * into idx, fetches the kardex HTML and a colour string, and repaints. IrASemaforo passes the
 * current idx on to SemaforoActivity, so it sends "" when no plan has been selected.
 */
package com.landalia.haa.alumnosug;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class SeleccionProgActivity extends AppCompatActivity {

    ServiciosClient sc = new ServiciosClient();
    private Spinner _spPlanes;
    private WebView _wv;
    private List<PEdModel> listax;
    private List<KardexModel> lst;

    private Button _btnSS;
    private Button _btnIdioma;
    private Button _btnAdeudo;
    private Button _btnCreditos;

    private int iUsuario = 0;
    private String sPassword = "";
    private String sSmartPhone = "";
    /**
     * Maps spinner position to plan id; positions line up with spinnerArray because both are
     * filled in the same loop.
     */
    private HashMap<Integer,String> spinnerMap = new HashMap<Integer,String>();

    /**
     * Plan id of the current selection; "" until the first selection.
     */
    private String idx="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccion_prog);

        SharedPreferences sharedPref = getSharedPreferences("creds",Context.MODE_PRIVATE);

        iUsuario = sharedPref.getInt("usr_nua", 0);
        sPassword = sharedPref.getString("usr_pass", "");
        sSmartPhone = sharedPref.getString("usr_sp", "");

        _spPlanes = findViewById(R.id.spPlanes);
        _wv = findViewById(R.id.wv);

        _btnSS = findViewById(R.id.btnSS);
        _btnIdioma = findViewById(R.id.btnIdioma);
        _btnAdeudo = findViewById(R.id.btnAdeudo);
        _btnCreditos = findViewById(R.id.btnCreditos);


        // Registered before the adapter exists; spinnerMap is filled before setAdapter, so every
        // selectable position already has an id here.
        _spPlanes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                idx = spinnerMap.get(_spPlanes.getSelectedItemPosition());

                if(sc.HayConexion(getBaseContext())) {
                    String htm = sc.RequestKardexArmado(idx, iUsuario, sPassword, sSmartPhone);

                    // The reply is colours joined by "_", applied in order to _btnSS, _btnIdioma,
                    // _btnAdeudo and _btnCreditos; each part must be a form Color.parseColor
                    // accepts, such as "#RRGGBB".
                    String[] arrColores = sc.RequestGetColoresSemaforo(iUsuario, sPassword, sSmartPhone).split("_");

                    // With fewer than four parts the button colours stay unchanged; any parts
                    // after the fourth are ignored.
                    if (arrColores.length >= 4) {
                        _btnSS.setBackgroundColor(Color.parseColor(arrColores[0]));
                        _btnIdioma.setBackgroundColor(Color.parseColor(arrColores[1]));
                        _btnAdeudo.setBackgroundColor(Color.parseColor(arrColores[2]));
                        _btnCreditos.setBackgroundColor(Color.parseColor(arrColores[3]));
                    }

                    _wv.loadDataWithBaseURL("", htm, "text/html", "UTF-8", null);
                }else{
                    Toast.makeText(getBaseContext(), getString(R.string.str_nocon), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        if (sc.HayConexion(getBaseContext())){
            // The spinner is filled only when online; offline it stays empty and the selection
            // listener never runs.
            listax = sc.RequestPlanesByNUA(iUsuario,sPassword,sSmartPhone);

            String[] spinnerArray = new String[listax.size()];

            for (int i = 0; i<listax.size(); i++) {
                spinnerMap.put(i, listax.get(i).get_ID_PLAN_UNIDAD());
                spinnerArray[i] = listax.get(i).get_NOMBRE_PLAN();
            }


            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);

            adapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);

            _spPlanes.setAdapter(adapter);

        }else{
            Toast.makeText(getBaseContext(), getString(R.string.str_nocon), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends idx as "id_PU", the extra SemaforoActivity reads.
     */
    public void IrASemaforo(View v){
        Intent in = new Intent(this, SemaforoActivity.class);
        in.putExtra("id_PU", idx);

        startActivity(in);

    }
}
