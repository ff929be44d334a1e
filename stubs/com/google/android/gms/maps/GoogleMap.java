/* Sustituto sencillo de Google Maps (ver SupportMapFragment): guarda el último marcador y la cámara y los muestra como texto. */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    TextView vista;
    private MarkerOptions marcador;
    private LatLng objetivo = new LatLng(0d, 0d);
    private float zoom = 2;

    /**
     * Keeps only the latest options and returns nothing, where Google Maps returns a Marker and
     * keeps earlier markers.
     */
    public void addMarker(MarkerOptions options) {
        marcador = options;
        mostrar();
    }

    public void clear() {
        marcador = null;
        mostrar();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.objetivo != null) {
            objetivo = update.objetivo;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        mostrar();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void mostrar() {
        if (vista == null) {
            return;
        }
        String texto = marcador == null ? "" : marcador.getTitle() + ": " + enTexto(marcador.getPosition()) + "\n";
        vista.setText(texto + "Cámara: " + enTexto(objetivo) + ", zoom " + zoom);
    }

    private static String enTexto(LatLng p) {
        return p.latitude + ", " + p.longitude;
    }
}
