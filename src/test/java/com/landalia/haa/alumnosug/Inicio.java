/*
 * Drives the app inside a Robolectric JVM: it prepares a fake phone and the local substitute
 * server, launches the launcher activity, replays scripted steps and prints a text dump of each
 * screen. Navigation works by letting the main looper run briefly after each action and, when the
 * app asked to start another activity, building that activity from the recorded Intent. The dump
 * walks the content view tree recursively, reading WebView HTML from the shadow and decoding QR
 * bitmaps with ZXing. The other test classes reuse these helpers, so the server lives in a static
 * field and is reloaded on each preparation.
 */
package com.landalia.haa.alumnosug;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import servicios.ServidorServicios;

/**
 * Arranque de la app bajo Robolectric, su anfitrión aquí. Inicia el sustituto del servicio escolar
 * en 127.0.0.1, apunta la app a él, abre la actividad de inicio que el manifiesto nombra e imprime
 * lo que muestra cada pantalla. -Dpasos="campo=valor,Botón,..." escribe en los campos (o elige
 * la posición de un Spinner) y pulsa los botones por su texto, siguiendo a las pantallas que abren.
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {
    /**
     * Line number given to the fake phone; MainActivityTest expects the saved usr_sp to equal it.
     */
    public static final String TELEFONO = "4731234567";
    /**
     * Shared by every caller of prepararDispositivo in this class loader: created on the first
     * call and kept afterwards.
     */
    private static ServidorServicios servidor;

    @Test
    public void iniciar() throws Exception {
        Application app = prepararDispositivo();
        Activity a = abrirApp(app);
        System.out.print(pantalla(a));
        // With no pasos property the default "" splits into one empty step, which the trim check
        // skips; steps are trimmed, so "Acceder, Kardex" also works.
        for (String paso : System.getProperty("pasos", "").split(",")) {
            if (!paso.trim().isEmpty()) {
                System.out.println("> " + paso.trim());
                // The count is taken before the step so that only a toast raised by this step is
                // printed, not one left over from an earlier screen.
                int toasts = ShadowToast.shownToastCount();
                a = paso(a, paso.trim());
                if (ShadowToast.shownToastCount() > toasts) {
                    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                }
                System.out.print(pantalla(a));
            }
        }
    }

    /** El teléfono con sus permisos y su número, y el servicio escolar en esta máquina */
    public static Application prepararDispositivo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the phone-state and fine-location permissions up front, so the app's permission
        // checks pass without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(TELEFONO);
        if (servidor == null) {
            // Started only once. The URL that iniciar returns goes into servicios.url, the
            // property through which, per the class comment, the app is pointed at this server.
            servidor = new ServidorServicios(new File(ServidorServicios.DATOS));
            System.setProperty("servicios.url", servidor.iniciar(0));
        }
        // Runs on every call, also when the server was already running.
        servidor.cargar();
        return app;
    }

    /** Abre la actividad de inicio que el manifiesto nombra, como el lanzador */
    public static Activity abrirApp(Application app) throws Exception {
        // The launcher Intent that the manifest declares; a package with no launcher activity
        // gives null and a NullPointerException here.
        return lanzar(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Abre la actividad del Intent; da la pantalla que queda abierta */
    public static Activity lanzar(Intent in) throws Exception {
        // Needs an explicit Intent, because the class is loaded by the component's name. setup()
        // takes the activity through create, start and resume. seguir then follows any screen it
        // opens at once, as when a saved session sends MainActivity on to the menu.
        return seguir(Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in)
                .setup().get());
    }

    /** Escribe "campo=valor" o pulsa el botón de ese texto; da la pantalla que queda abierta */
    public static Activity paso(Activity a, String paso) throws Exception {
        // The limit of 2 keeps any later '=' in the value: "edtPassword=a=b" writes "a=b", and
        // "edtDesvPsw=" writes an empty text. A step without '=' is taken as button text.
        String[] par = paso.split("=", 2);
        if (par.length == 2) {
            // The view is found by its resource entry name. An unknown name gives id 0, no view,
            // and a NullPointerException in setText. For a Spinner the value is a position parsed
            // as an int, not the item text.
            View v = a.findViewById(a.getResources().getIdentifier(par[0], "id", a.getPackageName()));
            if (v instanceof Spinner) {
                ((Spinner) v).setSelection(Integer.parseInt(par[1]));
            } else {
                ((EditText) v).setText(par[1]);
            }
        } else {
            // Taps the first button whose text matches exactly; when none does, boton returns null
            // and performClick throws.
            boton(a.findViewById(android.R.id.content), paso).performClick();
        }
        return seguir(a);
    }

    /**
     * Lets the main looper run 100 ms of simulated time, so posted and short-delayed work runs,
     * such as the map's getMapAsync callback. It then takes the next started activity, which also
     * removes it from the queue, and launches it. Through lanzar this repeats until a screen opens
     * nothing new.
     */
    private static Activity seguir(Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent siguiente = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return siguiente == null ? a : lanzar(siguiente);
    }

    /**
     * Depth-first search in child order; the first exact, case-sensitive match wins.
     */
    private static Button boton(View v, String texto) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(texto)) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = boton(((ViewGroup) v).getChildAt(i), texto);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Lo que la pantalla muestra: sus campos, textos, botones, listas, páginas y códigos QR */
    public static String pantalla(Activity a) {
        // A screen that has called finish() is marked "(cerrada)".
        StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (cerrada)" : "") + " ==\n");
        describir(a.findViewById(android.R.id.content), sb);
        return sb.toString();
    }

    private static void describir(View v, StringBuilder sb) {
        // Only ids in the app's own package, whose top byte is 0x7f, are named: 0x7f0a0012 >>> 24
        // is 0x7f. Framework ids and NO_ID (-1) print no name.
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) + ": " : "";
        // A WebView is printed as its HTML, and its children are not walked.
        if (v instanceof WebView) {
            sb.append(id).append(pagina((WebView) v)).append('\n');
            return;
        } else if (v instanceof Spinner) {
            Spinner s = (Spinner) v;
            sb.append(id);
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
                // The selected position is marked "(*)": items A and B with B selected print "( )
                // A  (*) B".
                sb.append(i == s.getSelectedItemPosition() ? "(*) " : "( ) ").append(s.getAdapter().getItem(i)).append("  ");
            }
            sb.append('\n');
        } else if (v instanceof EditText) {
            // EditText and Button both extend TextView, so they must be tested before the TextView
            // branch. A field prints its text in brackets and its hint in parentheses.
            sb.append(id).append('[').append(((EditText) v).getText()).append("] (").append(((EditText) v).getHint()).append(")\n");
        } else if (v instanceof Button) {
            // Buttons print as <text>, without their id, because paso finds them by that text.
            sb.append("<").append(((Button) v).getText()).append(">\n");
        } else if (v instanceof TextView) {
            sb.append(id).append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            // Only images holding a BitmapDrawable are decoded; other drawables print nothing.
            sb.append(id).append("QR: ").append(leerQR(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap())).append('\n');
        }
        // Children come after their parent's line, so the dump keeps tree order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            describir(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** El HTML que se le dio a la WebView */
    public static String pagina(WebView wv) {
        ShadowWebView s = shadowOf(wv);
        // Prefers the data given to loadDataWithBaseURL, falls back to loadData, and gives "" when
        // neither was called.
        if (s.getLastLoadDataWithBaseURL() != null) {
            return s.getLastLoadDataWithBaseURL().data;
        }
        return s.getLastLoadData() == null ? "" : s.getLastLoadData().data;
    }

    public static String leerQR(Bitmap bitmap) {
        // One ARGB int per pixel, row by row, with the width as stride.
        int[] pixeles = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixeles, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // ZXing reads the pixels as luminance, binarizes them and decodes a QR code. Any
            // exception, such as one from an image with no code, becomes a "(ilegible: ...)" text,
            // so the screen dump still finishes.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixeles)))).getText();
        } catch (Exception e) {
            return "(ilegible: " + e + ")";
        }
    }
}
