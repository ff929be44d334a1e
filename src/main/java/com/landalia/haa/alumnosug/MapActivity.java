/*
 * Shows a map centred on a university location that the user picks from two linked spinners.
 * Choosing a campus sets the division list, the point home and campusID; choosing a division then
 * refines home by looking up campusID together with the division index. Every selection calls
 * getMapAsync again. onMapReady redraws the map: it clears it, places one marker titled cadNombre
 * at home, then centres and zooms there. home is the only state shared between the listeners and
 * the map callback, so it has to be set before getMapAsync is called.
 */
package com.landalia.haa.alumnosug;

import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    SupportMapFragment mapFragment;

    private Spinner _spCampus;
    private Spinner _spDivisiones;

    private int iUsuario = 0;
    private String sPassword = "";
    private String sSmartPhone = "";

    private String[] sCampus = null;
    private String[] sDivisiones = null;

    LocationManager lm;

    /**
     * Starts at (0,0), so it is never null when onMapReady runs before any selection.
     */
    LatLng home;

    String cadNombre = "";
    /**
     * Campus index plus one (1 to 5); stays 0 until a campus is chosen, and 0 matches no branch in
     * the division listener.
     */
    int campusID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapax);

        // Title for the single marker, the same for every location.
        cadNombre = getResources().getString(R.string.str_aqui);

        home = new LatLng(0d, 0d);


        // Registers this activity as the map callback; the same call is repeated after each
        // selection to trigger a redraw.
        mapFragment.getMapAsync(this);

        _spCampus = findViewById(R.id.spCampus);
        _spDivisiones = findViewById(R.id.spDivisiones);

        // The order must match the cases in the campus listener: index 0 is Guanajuato and index 4
        // is Colegio Nivel Medio Superior.
        sCampus = new String[] { "Guanajuato", "Celaya - Salvatierra", "Irapuato - Salamanca",
                "León", "Colegio Nivel Medio Superior"};

        _spCampus.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sCampus));

        _spCampus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each case sets a division array whose order matches the index cases for the same
                // campusID in the division listener; for example, index 1 sets campusID 2 and the
                // point 20.493118, -100.838242.
                switch (i){
                    case 0:{
                        sDivisiones = new String[] {"Rectoría de campus", "Arquitectura, arte y diseño", "Derecho, política y gobierno",
                                "Ciencias económico administrativas", "Ingenierías","Ciencias naturales y exactas",
                                "Ciencias sociales y humanidades"};

                        home = new LatLng(21.003736, -101.271335);
                        campusID = 1;
                    }break;
                    case 1:{
                        sDivisiones = new String[] {"Rectoría de campus", "Ciencias de la salud e ingenierías",
                                "Ciencias sociales y administrativas"};

                        home = new LatLng(20.493118, -100.838242);
                        campusID = 2;
                    }break;
                    case 2:{
                        //Irapuato - Salamanca
                        sDivisiones = new String[]{"Rectoría de campus","Ciencias de la vida",
                                "Ingenierías","Ciencias sociales y humanidades"};
                        home = new LatLng(21.507173, -101.193403);
                        campusID=3;
                    }break;
                    case 3:{
                        sDivisiones = new String[]{"Rectoría de campus","Ciencias de la salud",
                                "Ciencias e ingenierías","Ciencias sociales y humanidades"};
                        home = new LatLng(21.061299, -101.573482);
                        campusID=4;
                    }break;
                    case 4:{
                        //Colegio Nivel Medio Superior
                        sDivisiones = new String[]{"Colegio N.M.S.", "Celaya", "Centro H. León","Guanajuato",
                                "Irapuato","León","Moroleón","Péñjamo","Salamanca","Salvatierra","San Luis de la Paz","Silao"};
                        home = new LatLng(21.014222, -101.251437);
                        campusID=5;
                    }break;
                    // The five-entry adapter cannot give an index above 4; such an index would
                    // keep the previous sDivisiones and home.
                    default:{

                    }
                }
                // The division indices coming from this list are what the division listener
                // switches on.
                _spDivisiones.setAdapter(new ArrayAdapter<String>(MapActivity.this, android.R.layout.simple_spinner_item, sDivisiones));
                mapFragment.getMapAsync(MapActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        _spDivisiones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The meaning of an index depends on campusID: for example, campusID 1 with index
                // 2 sets home to 21.017151, -101.253475. campusID 3 and 5 have no cases, so every
                // one of their divisions keeps the campus point set by the first spinner.
                if(campusID==1){
                    switch (i){
                        case 0: {
                            home = new LatLng(21.003736, -101.271335);
                        }break;
                        case 1: {
                            home = new LatLng(21.013012, -101.279867);
                        }break;
                        case 2: {
                            home = new LatLng(21.017151, -101.253475);
                        }break;
                        case 3: {
                            home = new LatLng(21.003736, -101.271335);
                        }break;
                        case 4: {
                            home = new LatLng(21.017707, -101.257514);
                        }break;
                        case 5: {
                            home = new LatLng(21.011562, -101.270469);
                        }break;
                        case 6: {
                            home = new LatLng(21.017725, -101.252204);
                        }break;
                    }
                }else if(campusID==2){
                    switch (i){
                        case 0: {
                            home = new LatLng(20.493118, -100.838242);
                        }break;
                        case 1: {
                            home = new LatLng(20.493118, -100.838242);
                        }break;
                        case 2: {
                            home = new LatLng(20.517124, -100.823923);
                        }break;
                    }
                }else if(campusID==3){

                }else if(campusID==4){
                    switch (i){
                        case 0: {
                            home = new LatLng(21.061299, -101.573482);
                        }break;
                        case 1: {
                            home = new LatLng(21.061299, -101.573482);
                        }break;
                        case 2: {
                            home = new LatLng(21.061299, -101.573482);
                        }break;
                        case 3: {
                            home = new LatLng(21.060537, -101.571777);
                        }break;
                    }
                }else if(campusID==5){

                }
                // Requests the map again so onMapReady redraws at the current home, even when home
                // did not change.
                mapFragment.getMapAsync(MapActivity.this);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Clearing first leaves exactly one marker after each redraw.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(home).title(cadNombre));

        // Zoom level 15 is applied as an animation after the instant move to home.
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(home));
        googleMap.animateCamera(zoom);
    }

}
