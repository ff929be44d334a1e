/*
 * Shows a digital student ID: a QR code plus the stored photo and name. The QR text combines the
 * user number, the name, the current time, the last known location and an MD5 digest of a fixed
 * prefix, the number and today's date. onCreate asks for location permission when neither fine nor
 * coarse access is granted; otherwise it reads the network provider's last known position. In
 * either case it goes on to build the QR, so a run that shows the permission prompt encodes 0.0
 * coordinates. ValidarInscrito asks the server whether the number is currently enrolled and shows
 * the answer in a colored toast.
 */
package com.landalia.haa.alumnosug;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CredencialActivity extends AppCompatActivity {
    /**
     * Request code passed with the location permission prompt.
     */
    private final static int REQUEST_LOCATION = 1;

    private ImageView _img;
    private WebView _wv;
    private TextView _txvNombre;
    private Bitmap bitmap;
    private ServiciosClient sc;
    SharedPreferences sharedPref;
    LocationManager lm;
    /**
     * These stay at 0.0 when permission is missing or no cached position exists, and those zeros
     * then go into the QR text.
     */
    private double lat = 0.0;
    private double lon = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credencial);

        sc = new ServiciosClient();
        sharedPref = getSharedPreferences("creds", Context.MODE_PRIVATE);
        int iNUA=sharedPref.getInt("usr_nua",0);
        _img=findViewById(R.id.img);
        _wv=findViewById(R.id.wv);
        _txvNombre=findViewById(R.id.txvNombre);

        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The permission request is asynchronous, so onCreate carries on at once with lat and
            // lon still at 0.0.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION);

        }else {
            // Obtener la última posición conocida
            Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A null result means there is no cached fix, so the coordinates keep their 0.0
            // defaults.
            if(loc != null){
                lat=loc.getLatitude();
                lon=loc.getLongitude();
            }
        }


        // These formats use the device's default time zone. hoy goes into the QR text, while day,
        // month and year feed the digest.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        DateFormat dateDia = new SimpleDateFormat("dd");
        DateFormat dateMes = new SimpleDateFormat("MM");
        DateFormat dateAnyo = new SimpleDateFormat("yyyy");
        Date date = new Date();
        String hoy=dateFormat.format(date);
        String dia=dateDia.format(date);
        String mes=dateMes.format(date);
        String anyo=dateAnyo.format(date);

        try {
            // The QR text has five fields joined by "|", shaped like "123456|<name>|<dd/MM/yyyy
            // HH:mm:ss>|Lat:0.0,Lon:0.0|<digest>". The digest input is the prefix, the number,
            // "de" and the date as ddMMyyyy, so the digest changes from day to day but stays the
            // same within one day.
            bitmap = TextToImageEncode(String.valueOf(iNUA)+"|"+
                    sharedPref.getString("usr_name","")+"|"+
                    hoy+"|Lat:"+lat+",Lon:"+lon+"|"+
                    sc.CreateMD5("SALT_PLACEHOLDER"+String.valueOf(iNUA)+"de"+dia+mes+anyo));
            _img.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The photo and name are filled in whether or not the QR step succeeded.
        _wv.loadData("<html><body style='background-color: #ccc;'><img src='"+sharedPref.getString("usr_picture","")+"' style='height: 93%; float:right;'></body></html>",
                "text/html","UTF-8");
        _txvNombre.setText(String.valueOf(iNUA)+" - "+sharedPref.getString("usr_name",""));
    }

    /**
     * Same QR-to-bitmap routine as BecaActivity.TextToImageEncode: set cells are painted black,
     * the rest white, and it returns null when the writer rejects the input.
     */
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.QR_CODE,
                    500, 500, null);

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        Color.BLACK:Color.WHITE;

            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);

        return bitmap;
    }

    /**
     * Click handler. It checks the number stored in preferences, not the data in the QR. A true
     * answer gives a green toast and a false answer an orange-red one.
     */
    public void ValidarInscrito(View v){
        Boolean bx=sc.checharInscripcion(sharedPref.getInt("usr_nua",0));
        int color;
        String texto;
        if(bx){
            texto="El estudiante SI está actualmente inscrito en la Universidad de Guanajuato.";
            color = Color.rgb(128,255,191);
        } else {
            texto="La persona actualnente NO es estudiante de la Universidad de Guanajuato.";
            color = Color.rgb(255,112,77);
        }
        Toast toast = Toast.makeText(this, texto, Toast.LENGTH_LONG);
        // Colors the toast's own view and sets its message text to black, so the text stays
        // readable on either background.
        View view = toast.getView();
        view.setBackgroundColor(color);
        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(Color.parseColor("#000000"));
        toast.show();
    }
}
