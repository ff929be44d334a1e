/*
 * Sustituto sencillo de Google Maps, que ningún registro sirve aquí (un renderizador: no se reconstruye).
 * Sólo lo que MapActivity llama. No dibuja un mapa: su vista muestra como texto el último marcador
 * y la cámara, para que el resultado del mapa se lea en la pantalla.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap mapa = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapa.vista = new TextView(inflater.getContext());
        mapa.mostrar();
        return mapa.vista;
    }

    /** Como el real, entrega el mapa después, en el hilo principal */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }
}
