/*
 * Tests each screen reached from the menu after logging in through MainActivityTest.acceder. The
 * checks cover spinner items, the HTML given to WebViews, button background colors, QR contents
 * and toasts, all against the substitute server's data. Account 145001 is the full case, and
 * 145002 covers the cases with no plans, notices or meal-scholarship code. Some tests unlink the
 * account through ServiciosClient partway through, to see how an open screen and a relaunch react.
 * sinRedCadaPantallaLoDice cuts the network after login.
 */
package com.landalia.haa.alumnosug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 a 12: cada pantalla como el menú la abre, tras el acceso, contra el sustituto del servicio escolar */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest {
    private Application app;

    @Before
    public void preparar() throws Exception {
        app = Inicio.prepararDispositivo();
    }

    /**
     * Logs in, then taps the given menu button, returning the screen that opens.
     */
    private Activity abrir(String nua, String password, String boton) throws Exception {
        return Inicio.paso(MainActivityTest.acceder(app, nua, password), boton);
    }

    /**
     * The account with full data in the server.
     */
    private Activity abrir(String boton) throws Exception {
        return abrir("145001", "Gto2026", boton);
    }

    private static String html(Activity a, int id) {
        return Inicio.pagina(a.findViewById(id));
    }

    private static int color(Activity a, int id) {
        // Assumes the background is a plain ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    private static String qr(Activity a) {
        // Decodes the QR shown in R.id.img. With no drawable this throws, so becaSinCodigo checks
        // for null directly.
        return Inicio.leerQR(((BitmapDrawable) ((ImageView) a.findViewById(R.id.img)).getDrawable()).getBitmap());
    }

    private static String elementos(Activity a, int id) {
        Spinner s = a.findViewById(id);
        StringBuilder sb = new StringBuilder();
        // Each item is followed by '|': two plans give "A|B|" and an empty adapter gives "". A
        // spinner with no adapter throws here.
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            sb.append(s.getAdapter().getItem(i)).append('|');
        }
        return sb.toString();
    }

    @Test
    public void menuMuestraSuAvisoYAbreCadaPantalla() throws Exception {
        Activity menu = MainActivityTest.acceder(app, "145001", "Gto2026");
        // The menu's page greets the student by name and counts the notices.
        assertTrue(html(menu, R.id.wvMenu).contains("Hola, Ana López Ramírez. Tiene 2 aviso(s)."));

        String[] botones = {"Kardex", "Credencial", "Horario", "Actividades", "Desvincular", "Avisos", "Sedes", "Beca alimenticia"};
        // Parallel arrays: button i must open screen i. Every tap starts from the same menu
        // object, which stays open.
        Class<?>[] pantallas = {SeleccionProgActivity.class, CredencialActivity.class, HorarioActivity.class, ActividadesActivity.class,
                DesvincularActivity.class, AvisosActivity.class, MapActivity.class, BecaActivity.class};
        for (int i = 0; i < botones.length; i++) {
            assertEquals(pantallas[i], Inicio.paso(menu, botones[i]).getClass());
        }
    }

    @Test
    public void kardexDelPlanElegidoYColoresDelSemaforo() throws Exception {
        Activity a = abrir("Kardex");

        assertEquals("Ingeniería en Sistemas Computacionales|Licenciatura en Matemáticas|", elementos(a, R.id.spPlanes));
        assertTrue(html(a, R.id.wv).contains("<td>Programación</td><td>10</td>"));
        assertTrue(html(a, R.id.wv).contains("<td>Promedio</td><td>9.00</td>"));
        assertEquals(Color.parseColor("#2e7d32"), color(a, R.id.btnSS));
        assertEquals(Color.parseColor("#c62828"), color(a, R.id.btnIdioma));
        assertEquals(Color.parseColor("#2e7d32"), color(a, R.id.btnAdeudo));
        assertEquals(Color.parseColor("#c62828"), color(a, R.id.btnCreditos));

        // Choosing position 1 reloads the page for the second plan, whose average is 8.00 instead
        // of 9.00.
        a = Inicio.paso(a, "spPlanes=1");
        assertTrue(html(a, R.id.wv).contains("<td>Promedio</td><td>8.00</td>"));

        // La cuenta se desvincula en otra sesión: el servicio ya no responde, y la pantalla sigue abierta
        new ServiciosClient().RequestDesvincular(145001, "Gto2026", Inicio.TELEFONO);
        // After the unlink, selecting a plan leaves the screen open and the color unchanged. A
        // relaunch from the same Intent gets no plans.
        a = Inicio.paso(a, "spPlanes=0");
        assertEquals(Color.parseColor("#2e7d32"), color(a, R.id.btnSS));
        assertEquals("", elementos(Inicio.lanzar(a.getIntent()), R.id.spPlanes));
    }

    @Test
    public void semaforoDelPlanElegido() throws Exception {
        // Chooses the second plan, then taps Idioma; the semáforo screen receives that plan's id
        // as the id_PU extra.
        Activity a = Inicio.paso(Inicio.paso(abrir("Kardex"), "spPlanes=1"), "Idioma");

        assertTrue(a instanceof SemaforoActivity);
        assertEquals("LMA-DCNE", a.getIntent().getStringExtra("id_PU"));
        assertTrue(html(a, R.id.wvSemaforo).contains("<td>Idioma</td><td>Pendiente</td>"));
        assertTrue(html(a, R.id.wvSemaforo).contains("<td>Sin adeudos</td><td>Cumplido</td>"));
    }

    @Test
    public void semaforoSinRequisitos() throws Exception {
        // Sin planes no hay plan elegido: el servicio no da requisitos
        Activity a = Inicio.paso(abrir("145002", "Leon2026", "Kardex"), "Créditos");

        // With no plan chosen, the semáforo page shows str_no_disponible.
        assertTrue(html(a, R.id.wvSemaforo).contains(app.getString(R.string.str_no_disponible)));
    }

    @Test
    public void credencialConQRYValidacion() throws Exception {
        Activity a = abrir("Credencial");

        // The QR text holds five '|'-separated fields: NUA, name, a value starting with today's
        // date in dd/MM/yyyy, the location (expected as zeros here), and 32 lowercase hex
        // characters.
        String[] campos = qr(a).split("\\|");
        assertEquals("145001", campos[0]);
        assertEquals("Ana López Ramírez", campos[1]);
        assertTrue(campos[2].startsWith(new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
        assertEquals("Lat:0.0,Lon:0.0", campos[3]);
        assertTrue(campos[4].matches("[0-9a-f]{32}"));
        assertTrue(html(a, R.id.wv).contains("<img src='https://www.school.example/fotos/145001.jpg'"));
        assertEquals("145001 - Ana López Ramírez", ((TextView) a.findViewById(R.id.txvNombre)).getText().toString());

        // Asks the server about enrolment. The toast's view background carries the result, which
        // needs the view that ShadowToastConVista gives text toasts.
        Inicio.paso(a, "Validar inscripción");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El estudiante SI está"));
        assertEquals(Color.rgb(128, 255, 191), ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor());
    }

    @Test
    public void credencialDeNoInscrito() throws Exception {
        // 145002 is not enrolled, so the toast says so and takes the other color.
        Inicio.paso(abrir("145002", "Leon2026", "Credencial"), "Validar inscripción");

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("La persona actualnente NO"));
        assertEquals(Color.rgb(255, 112, 77), ((ColorDrawable) ShadowToast.getLatestToast().getView().getBackground()).getColor());
    }

    @Test
    public void horarioDelPlanElegido() throws Exception {
        Activity a = abrir("Horario");

        assertEquals("Ingeniería en Sistemas Computacionales|Licenciatura en Matemáticas|", elementos(a, R.id.spPlanesH));
        assertTrue(html(a, R.id.wvHorario).contains("<td>Lunes 07:00-09:00</td><td>Cálculo diferencial</td>"));

        // The second plan's timetable replaces the first in the same WebView.
        a = Inicio.paso(a, "spPlanesH=1");
        assertTrue(html(a, R.id.wvHorario).contains("<td>Viernes 08:00-10:00</td><td>Probabilidad</td>"));

        new ServiciosClient().RequestDesvincular(145001, "Gto2026", Inicio.TELEFONO);
        // After unlinking, a relaunch of the timetable screen shows no plans.
        assertEquals("", elementos(Inicio.lanzar(a.getIntent()), R.id.spPlanesH));
    }

    @Test
    public void actividadElegidaSeMuestra() throws Exception {
        Activity a = abrir("Actividades");
        android.webkit.WebView wv = a.findViewById(R.id.wvActividades);
        String pagina = Inicio.pagina(wv);
        String llamada = "Android.ActividadSelected('";
        // Takes the text between "Android.ActividadSelected('" and the first "')" in the page: for
        // Android.ActividadSelected('Sábado 10:00 en el gimnasio de la DCI') that gives the
        // description.
        String descripcion = pagina.substring(pagina.indexOf(llamada) + llamada.length(), pagina.indexOf("')"));

        // Robolectric does not run the page's script, so the test calls the object registered
        // under the name Android directly, as a tap in the page would.
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        assertEquals("Sábado 10:00 en el gimnasio de la DCI", descripcion);
        ((ActividadesActivity.WebAppInterface) org.robolectric.Shadows.shadowOf(wv).getJavascriptInterface("Android"))
                .ActividadSelected(descripcion);
        assertEquals(descripcion, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avisosDelAlumno() throws Exception {
        assertTrue(html(abrir("Avisos"), R.id.wvAvisos).contains("<li>Reinscripciones del 12 al 16 de enero.</li>"));
        // Clears the saved 145001 session so the next login goes through the form. Otherwise the
        // app would open on the menu, and acceder could not find edtUsuario.
        app.getSharedPreferences("creds", 0).edit().clear().commit();
        assertTrue(html(abrir("145002", "Leon2026", "Avisos"), R.id.wvAvisos).contains(app.getString(R.string.str_no_avisos)));
    }

    @Test
    public void desvincularCierraLaSesion() throws Exception {
        Activity a = abrir("Desvincular");
        a = Inicio.paso(a, "edtDesvUsr=145001");
        a = Inicio.paso(a, "edtDesvPsw=Gto2026");
        a = Inicio.paso(a, "Desvincular");

        // A correct unlink returns to the login screen and deletes the session.
        assertTrue(a instanceof MainActivity);
        assertEquals(app.getString(R.string.str_desvincular2), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("creds", 0).contains("usr_nua"));
    }

    @Test
    public void desvincularRechazado() throws Exception {
        Activity a = abrir("Desvincular");
        // Contraseña equivocada, y un campo vacío
        Inicio.paso(Inicio.paso(Inicio.paso(a, "edtDesvUsr=145001"), "edtDesvPsw=otra"), "Desvincular");
        // A rejected unlink opens no screen, so paso keeps returning the same activity, and a can
        // be reused for the later attempts.
        assertEquals(app.getString(R.string.str_no_desvincular), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // "edtDesvPsw=" empties the password, while the user field keeps 145001.
        Inicio.paso(Inicio.paso(a, "edtDesvPsw="), "Desvincular");
        assertEquals(app.getString(R.string.str_no_desvincular), ShadowToast.getTextOfLatestToast());
        // Demasiado largo
        Inicio.paso(Inicio.paso(a, "edtDesvUsr=123456789"), "edtDesvPsw=x");
        // Nine digits are refused before any request: the screen stays, the user field is cleared
        // and the session survives.
        assertTrue(Inicio.paso(a, "Desvincular") instanceof DesvincularActivity);
        assertEquals(app.getString(R.string.str_long_car), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.edtDesvUsr)).getText().toString());
        assertTrue(app.getSharedPreferences("creds", 0).contains("usr_nua"));
    }

    @Test
    public void mapaMuestraLaDivisionElegida() throws Exception {
        Activity a = abrir("Sedes");
        // The campus spinner offers five entries.
        assertEquals(5, ((Spinner) a.findViewById(R.id.spCampus)).getAdapter().getCount());

        a = Inicio.paso(a, "spDivisiones=4");
        // The map prints its marker, titled Aquí, and its camera as text in the screen dump; the
        // zoom prints as a float.
        assertTrue(Inicio.pantalla(a).contains("Aquí: 21.017707, -101.257514\nCámara: 21.017707, -101.257514, zoom 15.0"));

        // Changing campus moves both the marker and the camera to the new point.
        a = Inicio.paso(a, "spCampus=3");
        assertTrue(Inicio.pantalla(a).contains("Aquí: 21.061299, -101.573482\nCámara: 21.061299, -101.573482, zoom 15.0"));
    }

    @Test
    public void becaConQR() throws Exception {
        Activity a = abrir("Beca alimenticia");

        // The QR holds a URL with the NUA and the code, and the text below it ends with the same
        // code.
        assertEquals("https://www.becas.example/ServiciosExternos/BecasAlimenticias?NUA=145001&Codigo=BA7731", qr(a));
        assertTrue(((TextView) a.findViewById(R.id.txvTexto)).getText().toString().endsWith(": BA7731"));
        assertEquals("145001 - Ana López Ramírez", ((TextView) a.findViewById(R.id.txvNombre)).getText().toString());
        assertTrue(html(a, R.id.wv).contains("<img src='https://www.school.example/fotos/145001.jpg'"));
    }

    @Test
    public void becaSinCodigo() throws Exception {
        Activity a = abrir("145002", "Leon2026", "Beca alimenticia");

        // With no code, the screen shows a toast, explains in its text and leaves the image empty.
        assertEquals(app.getString(R.string.no_beca), ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) a.findViewById(R.id.txvTexto)).getText().toString().startsWith("No se generó código QR"));
        assertNull(((ImageView) a.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void sinRedCadaPantallaLoDice() throws Exception {
        Activity menu = MainActivityTest.acceder(app, "145001", "Gto2026");
        MainActivityTest.sinRed(app);

        // Each of these screens must toast str_nocon when opened offline. Resetting first keeps an
        // earlier toast from passing, and the button name serves as the assertion message.
        for (String boton : new String[] {"Kardex", "Horario", "Actividades", "Avisos"}) {
            ShadowToast.reset();
            Inicio.paso(menu, boton);
            assertEquals(boton, app.getString(R.string.str_nocon), ShadowToast.getTextOfLatestToast());
        }
        Activity a = Inicio.paso(menu, "Desvincular");
        Inicio.paso(Inicio.paso(Inicio.paso(a, "edtDesvUsr=145001"), "edtDesvPsw=Gto2026"), "Desvincular");
        assertEquals(app.getString(R.string.str_nocon), ShadowToast.getTextOfLatestToast());
        // An offline unlink keeps the saved session.
        assertTrue(app.getSharedPreferences("creds", 0).contains("usr_nua"));
    }
}
