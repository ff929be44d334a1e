package com.landalia.haa.alumnosug;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Lo que Android da a una app con targetSdkVersion 28: un Toast de texto trae la vista de texto
 * de la plataforma (transient_notification, con el texto en android.R.id.message).
 * La sombra de Robolectric 4.18.1 no le da vista, y CredencialActivity la colorea.
 */
@Implements(Toast.class)
public class ShadowToastConVista extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
