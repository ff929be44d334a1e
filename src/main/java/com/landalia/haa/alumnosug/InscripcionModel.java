/*
 * Data holder for one enrollment period: period id and name, average, level, and the list of
 * subjects taken. Each field has a plain getter and setter with no checks. Instances sit inside
 * KardexModel's enrollment list, and set_MATERIAS stores the given list reference directly.
 */
package com.landalia.haa.alumnosug;

import java.util.List;

public class InscripcionModel {
    private int _ID_PERIODO;
    private String _NOMBRE_PERIODO;
    private double _PROMEDIO;
    private int _NIVEL;
    /**
     * Stays null until set_MATERIAS is called.
     */
    private List<MateriaModel> _MATERIAS;

    public int get_ID_PERIODO() {
        return _ID_PERIODO;
    }

    public void set_ID_PERIODO(int _ID_PERIODO) {
        this._ID_PERIODO = _ID_PERIODO;
    }

    public String get_NOMBRE_PERIODO() {
        return _NOMBRE_PERIODO;
    }

    public void set_NOMBRE_PERIODO(String _NOMBRE_PERIODO) {
        this._NOMBRE_PERIODO = _NOMBRE_PERIODO;
    }

    public double get_PROMEDIO() {
        return _PROMEDIO;
    }

    public void set_PROMEDIO(double _PROMEDIO) {
        this._PROMEDIO = _PROMEDIO;
    }

    public int get_NIVEL() {
        return _NIVEL;
    }

    public void set_NIVEL(int _NIVEL) {
        this._NIVEL = _NIVEL;
    }

    public List<MateriaModel> get_MATERIAS() {
        return _MATERIAS;
    }

    public void set_MATERIAS(List<MateriaModel> _MATERIAS) {
        this._MATERIAS = _MATERIAS;
    }
}
