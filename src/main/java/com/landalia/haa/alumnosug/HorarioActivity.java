/*
 * Shows a timetable for one of the student's study plans. onCreate reads the credentials and
 * registers a spinner selection listener. It then fetches the student's plans, fills the spinner
 * with their names and records each position's plan id in spinnerMap. Each selection, including
 * the initial one the spinner reports, requests that plan's timetable HTML and loads it into the
 * WebView.
 */
package com.landalia.haa.alumnosug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

public class HorarioActivity extends AppCompatActivity {
    private Spinner _spPlanesH;
    private WebView _wvHorario;
    private List<PEdModel> listax;

    ServiciosClient sc=new ServiciosClient();
    private int iUsuario=0;
    private String sPassword="";
    private String sSmartPhone="";
    /**
     * Maps each spinner position to its plan id. It is filled in the same order as the adapter
     * array, so positions line up.
     */
    private HashMap<Integer, String> spinnerMap= new HashMap<Integer, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horario);

        SharedPreferences sharedPref = getSharedPreferences("creds", Context.MODE_PRIVATE);
        iUsuario = sharedPref.getInt("usr_nua",0);
        sPassword = sharedPref.getString("usr_pass","");
        sSmartPhone = sharedPref.getString("usr_sp","");
        _spPlanesH = findViewById(R.id.spPlanesH);
        _wvHorario=findViewById(R.id.wvHorario);

        // The listener is registered before the adapter is set, so the first selection is not
        // missed.
        _spPlanesH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // For example, with plans A (id "10") and B (id "20"), choosing B looks up
                // position 1 and sends "20".
                String idx=spinnerMap.get(_spPlanesH.getSelectedItemPosition());
                if(sc.HayConexion(getBaseContext())) {
                    String htm = sc.RequestHorario(idx, iUsuario, sPassword, sSmartPhone);
                    _wvHorario.loadDataWithBaseURL("", htm, "text/html", "UTF-8", null);
                } else{
                    Toast.makeText(getBaseContext(), getString(R.string.str_nocon), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        if(sc.HayConexion(getBaseContext())) {
            listax = sc.RequestPlanesByNUA(iUsuario, sPassword, sSmartPhone);

            // An empty plan list gives an empty spinner, so no selection fires and no timetable
            // loads.
            String[] spinnerArray = new String[listax.size()];

            // Index i ties the name shown at spinner position i to the id stored under key i.
            for(int i=0;i<listax.size();i++){
                spinnerMap.put(i,listax.get(i).get_ID_PLAN_UNIDAD());
                spinnerArray[i]=listax.get(i).get_NOMBRE_PLAN();
            }

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            _spPlanesH.setAdapter(adapter); // Set the adapter to the spinner
        } else{
            Toast.makeText(getBaseContext(), getString(R.string.str_nocon), Toast.LENGTH_LONG).show();
        }
    }
}
