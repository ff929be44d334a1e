/*
 * Data holder for a student's academic record in one plan: user number, plan id and name, modality
 * id, overall average, and the list of enrollment periods, each an InscripcionModel. Every field
 * has a plain getter and setter with no checks. The list setter keeps the caller's reference, so
 * both sides share the same list. The list accessors drop the leading underscore used by the other
 * accessors.
 */
package com.landalia.haa.alumnosug;

import java.util.List;

public class KardexModel {
    private int _NUA;
    /**
     * The plan id is kept as a String, the same type HorarioActivity sends when it requests a
     * timetable.
     */
    private String _ID_PLAN_UNIDAD;
    private String _NOMBRE_PLAN;
    private int _ID_MODALIDAD;
    private double _PROMEDIO_GENERAL;
    /**
     * Stays null until setINSCRIPCIONES is called.
     */
    private List<InscripcionModel> INSCRIPCIONES;

    public int get_NUA() {
        return _NUA;
    }

    public void set_NUA(int _NUA) {
        this._NUA = _NUA;
    }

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

    public int get_ID_MODALIDAD() {
        return _ID_MODALIDAD;
    }

    public void set_ID_MODALIDAD(int _ID_MODALIDAD) {
        this._ID_MODALIDAD = _ID_MODALIDAD;
    }

    public double get_PROMEDIO_GENERAL() {
        return _PROMEDIO_GENERAL;
    }

    public void set_PROMEDIO_GENERAL(double _PROMEDIO_GENERAL) {
        this._PROMEDIO_GENERAL = _PROMEDIO_GENERAL;
    }

    public List<InscripcionModel> getINSCRIPCIONES() {
        return INSCRIPCIONES;
    }

    public void setINSCRIPCIONES(List<InscripcionModel> INSCRIPCIONES) {
        this.INSCRIPCIONES = INSCRIPCIONES;
    }
}
