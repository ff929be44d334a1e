/*
 * Tests the login form and the saved session through the Inicio helpers. Each test prepares the
 * fake phone and server, logs in or reopens the app, then checks the screen reached, the latest
 * toast and what the creds preferences hold. Robolectric gives each test a fresh application, so
 * the preferences start empty, while prepararDispositivo reloads the server.
 */
package com.landalia.haa.alumnosug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 y 2: el acceso y la sesión guardada, desde la actividad de inicio del manifiesto */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void preparar() throws Exception {
        app = Inicio.prepararDispositivo();
    }

    /**
     * Fills the launcher screen's form and taps Acceder, returning whatever screen is open
     * afterwards; PantallasTest reuses it. It needs the form: with a saved session the app opens
     * on the menu, which has no edtUsuario.
     */
    static Activity acceder(Application app, String nua, String password) throws Exception {
        Activity a = Inicio.abrirApp(app);
        a = Inicio.paso(a, "edtUsuario=" + nua);
        a = Inicio.paso(a, "edtPassword=" + password);
        return Inicio.paso(a, "Acceder");
    }

    /**
     * With no active network the app reports no connection, as accederSinRed and
     * sesionGuardadaSinRedAbreElMenu check.
     */
    static void sinRed(Application app) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * The preferences where the app keeps the session: usr_nua, usr_pass, usr_sp, usr_name and
     * usr_picture.
     */
    private SharedPreferences creds() {
        return app.getSharedPreferences("creds", Context.MODE_PRIVATE);
    }

    @Test
    public void nuaDemasiadoLargoLimpiaLosCampos() throws Exception {
        // Nine digits is too long: both fields are cleared, a toast is shown and the screen stays
        // MainActivity.
        Activity a = acceder(app, "123456789", "clave");

        assertTrue(a instanceof MainActivity);
        assertEquals("", ((EditText) a.findViewById(R.id.edtUsuario)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.edtPassword)).getText().toString());
        assertEquals(app.getString(R.string.str_long_car), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accederGuardaLaSesionYAbreElMenu() throws Exception {
        Activity a = acceder(app, "145001", "Gto2026");

        assertTrue(a instanceof MenuActivity);
        // The NUA is stored as an int and the rest as strings; usr_sp must equal the fake phone's
        // line number.
        assertEquals(145001, creds().getInt("usr_nua", 0));
        assertEquals("Gto2026", creds().getString("usr_pass", ""));
        assertEquals(Inicio.TELEFONO, creds().getString("usr_sp", ""));
        assertEquals("Ana López Ramírez", creds().getString("usr_name", ""));
        assertEquals("https://www.school.example/fotos/145001.jpg", creds().getString("usr_picture", ""));
    }

    @Test
    public void accesoRechazado() throws Exception {
        // Contraseña equivocada
        assertTrue(acceder(app, "145001", "otra") instanceof MainActivity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR: No coinciden sus credenciales"));
        assertFalse(creds().contains("usr_nua"));

        // La cuenta ya está vinculada a otro Smartphone
        acceder(app, "145001", "Gto2026");
        // Clears the session so the next acceder goes through the form again, now from a line
        // number other than the one the account was linked with.
        creds().edit().clear().commit();
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("4770000000");
        // Resets the toasts so the assertion below only sees the toast from this second attempt.
        ShadowToast.reset();
        assertTrue(acceder(app, "145001", "Gto2026") instanceof MainActivity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR: No coinciden sus credenciales"));
        assertFalse(creds().contains("usr_nua"));
    }

    @Test
    public void accederSinRed() throws Exception {
        sinRed(app);

        assertTrue(acceder(app, "145001", "Gto2026") instanceof MainActivity);
        assertEquals("ERROR: No hay conexión a internet.", ShadowToast.getTextOfLatestToast());
        assertFalse(creds().contains("usr_nua"));
    }

    @Test
    public void sesionGuardadaAbreElMenu() throws Exception {
        acceder(app, "145001", "Gto2026");

        // With a session saved, opening the app lands on the menu without showing the form.
        assertTrue(Inicio.abrirApp(app) instanceof MenuActivity);
    }

    @Test
    public void sesionGuardadaRechazadaSeBorra() throws Exception {
        acceder(app, "145001", "Gto2026");
        // A stored password the server no longer accepts makes the saved session fail its check at
        // start-up.
        creds().edit().putString("usr_pass", "vieja").commit();

        Activity a = Inicio.abrirApp(app);

        assertTrue(a instanceof MainActivity);
        assertFalse(creds().contains("usr_nua"));
        assertEquals(app.getString(R.string.str_cred_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sesionGuardadaSinRedAbreElMenu() throws Exception {
        acceder(app, "145001", "Gto2026");
        // Offline, the saved session is not checked, and the menu still opens.
        sinRed(app);

        assertTrue(Inicio.abrirApp(app) instanceof MenuActivity);
    }
}
