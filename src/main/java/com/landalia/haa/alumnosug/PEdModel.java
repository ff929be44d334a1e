/*
 * Holds one plan entry: an id that SeleccionProgActivity sends to the service and a name it shows
 * in the spinner.
 */
package com.landalia.haa.alumnosug;

// Plan de estudios = PEd
public class PEdModel {


    /**
     * A String, passed unchanged as idx into RequestKardexArmado and the "id_PU" extra.
     */
    private String _ID_PLAN_UNIDAD;
    private String _NOMBRE_PLAN;

    public String get_ID_PLAN_UNIDAD() {
        return _ID_PLAN_UNIDAD;
    }

    public void set_ID_PLAN_UNIDAD(String _ID_PLAN_UNIDAD) {
        this._ID_PLAN_UNIDAD = _ID_PLAN_UNIDAD;
    }

    public String get_NOMBRE_PLAN() {
        return _NOMBRE_PLAN;
    }

    public void set_NOMBRE_PLAN(String _NOMBRE_PLAN) {
        this._NOMBRE_PLAN = _NOMBRE_PLAN;
    }
}
