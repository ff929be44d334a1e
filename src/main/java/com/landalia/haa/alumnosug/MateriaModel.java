/*
 * Plain data holder for one subject record, with a getter and setter per field and no validation;
 * the grade is kept as a String, while the other values are ints.
 */
package com.landalia.haa.alumnosug;

public class MateriaModel {

    private int _ID_MATERIA;
    private String _NOMBRE_MATERIA;
    private int _ID_ACTA;
    private int _ID_ESTATUS;
    private int _OPORTUNIDAD;
    /**
     * As text, it holds whatever form the grade arrives in, numeric or not.
     */
    private String _CALIFICACION;

    /**
     * The accessors store and return values exactly as given; the ints default to 0 and the
     * Strings to null until set.
     */
    public int get_ID_MATERIA() {
        return _ID_MATERIA;
    }

    public void set_ID_MATERIA(int _ID_MATERIA) {
        this._ID_MATERIA = _ID_MATERIA;
    }

    public String get_NOMBRE_MATERIA() {
        return _NOMBRE_MATERIA;
    }

    public void set_NOMBRE_MATERIA(String _NOMBRE_MATERIA) {
        this._NOMBRE_MATERIA = _NOMBRE_MATERIA;
    }

    public int get_ID_ACTA() {
        return _ID_ACTA;
    }

    public void set_ID_ACTA(int _ID_ACTA) {
        this._ID_ACTA = _ID_ACTA;
    }

    public int get_ID_ESTATUS() {
        return _ID_ESTATUS;
    }

    public void set_ID_ESTATUS(int _ID_ESTATUS) {
        this._ID_ESTATUS = _ID_ESTATUS;
    }

    public int get_OPORTUNIDAD() {
        return _OPORTUNIDAD;
    }

    public void set_OPORTUNIDAD(int _OPORTUNIDAD) {
        this._OPORTUNIDAD = _OPORTUNIDAD;
    }

    public String get_CALIFICACION() {
        return _CALIFICACION;
    }

    public void set_CALIFICACION(String _CALIFICACION) {
        this._CALIFICACION = _CALIFICACION;
    }
}
